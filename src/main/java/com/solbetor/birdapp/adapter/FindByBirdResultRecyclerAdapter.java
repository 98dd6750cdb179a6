/*
 * Shows identification results as one flat list of ParentChildBean rows. Each parent row can
 * expand, which splices its children into the same list directly after it, and collapse again,
 * which removes them. onCreateViewHolder and onBindViewHolder choose a parent or child holder from
 * each bean's getType. Parent holders get the built-in ItemClickListener, which finds the parent
 * by cid and then inserts or removes rows through add and remove, so the list and RecyclerView
 * notifications stay in step. Each bean's expand flag is read at bind time and flipped on click,
 * and an optional OnScrollListener is asked to scroll after each change.
 */
package com.solbetor.birdapp.adapter;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ParentChildBean;

import java.util.List;

/**
 * 以鸟找鸟 识别结果
 */

public class FindByBirdResultRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    //业务数据源
    private List<ParentChildBean> dataBeanList;
    private LayoutInflater mInflater;

    //item点击事件，由于双布局未使用baseadapter适配。所以自己定义
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(ParentChildBean bean) {
            //展开子布局
            int currentPosition = getCurrentPosition(bean.getCid());
            //获取当前子栏目项
            List<ParentChildBean> children = bean.getChildBean();
            if (children != null && children.size() > 0) {
                //父栏目插入子栏目
                for (ParentChildBean child : bean.getChildBean()) {
                    // Children land right after the parent in their own order. For example, a
                    // parent at 3 with two children fills positions 4 and 5.
                    add(child, (currentPosition + 1 + children.indexOf(child)));
                }
                //滑动到最后一个
                if (currentPosition == dataBeanList.size() - 2) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.scrollTo(currentPosition + 1);
                    }
                }
            }
        }

        @Override
        public void onHideChildren(ParentChildBean bean) {
            //隐藏子布局
            int currentPosition = getCurrentPosition(bean.getCid());
            List<ParentChildBean> children = bean.getChildBean();
            if (children != null && children.size() > 0) {
                //父栏目移除子栏目
                for (ParentChildBean child : bean.getChildBean()) {
                    // Each removal shifts the next child into slot currentPosition + 1, so
                    // removing that slot once per child clears them all, provided they are still
                    // contiguous after the parent.
                    remove((currentPosition + 1));
                }
                //滑动到父item
                if (mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(currentPosition);
                }
            }
        }
    };

    /**
     * for scroll of item
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Null until setOnScrollListener is called, so both callbacks check it before scrolling.
     */
    private OnScrollListener mOnScrollListener;

    public interface ItemClickListener {
        //展开二级布局
        void onExpandChildren(ParentChildBean bean);

        //隐藏二级布局
        void onHideChildren(ParentChildBean bean);
    }

    /**
     * The list is stored, not copied, so add and remove change the caller's list as well.
     */
    public FindByBirdResultRecyclerAdapter(Context context, List<ParentChildBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //两种布局，根据type来控制
        switch (viewType) {
            case ParentChildBean.PARENT_ITEM:
                View view_0 = mInflater.inflate(R.layout.item_species_parent, parent, false);
                return new ParentViewHolder(context, view_0);
            case ParentChildBean.CHILD_ITEM:
                View view_1 = mInflater.inflate(R.layout.item_species_child, parent, false);
                return new ChildViewHolder(context, view_1);
            default:
                View view = mInflater.inflate(R.layout.item_species_parent, parent, false);
                return new ParentViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int pos) {
        switch (getItemViewType(pos)) {
            case ParentChildBean.PARENT_ITEM:
                ParentViewHolder parentHolder = (ParentViewHolder) baseViewHolder;
                parentHolder.bindView(dataBeanList.get(pos), pos, itemClickListener);
                break;
            case ParentChildBean.CHILD_ITEM:
                ChildViewHolder childHolder = (ChildViewHolder) baseViewHolder;
                childHolder.bindView(dataBeanList.get(pos), pos);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the bean, so getType must match one of the
        // ParentChildBean item constants for a row to be bound.
        return dataBeanList.get(position).getType();
    }

    public void add(ParentChildBean bean, int position) {//插入子栏目并且刷新适配器
        dataBeanList.add(position, bean);
        notifyItemInserted(position);//刷新插入项
    }

    protected void remove(int position) {//删除子栏目并且刷新适配器
        dataBeanList.remove(position);
        notifyItemRemoved(position);//刷新删除项
    }

    /**
     * 此方法用于获取当前适配器list的次序，用于添加删除
     */
    protected int getCurrentPosition(String cid) {
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (cid.equalsIgnoreCase(dataBeanList.get(i).getCid())) {
                return i;
            }
        }
        return -1;
    }

    public class ParentViewHolder extends BaseViewHolder {
        private View view;
        private Context mContext;

        private LinearLayout containerLayout;
        private ImageView expand;//展开收缩图标
        private TextView item_species_parent_name;
        private View parentDashedView;

        public ParentViewHolder(Context context, View view) {
            super(view);
            this.mContext = context;
            this.view = view;
        }

        /**
         * Views are looked up on every bind, and the counts get their unit suffixes here. The
         * click handler captures this bean, so a recycled holder acts on whatever bean it was
         * bound to last.
         */
        public void bindView(ParentChildBean parentChildBean, final int pos, final ItemClickListener listener) {
            containerLayout = view.findViewById(R.id.item_species_parent_container);
            expand = view.findViewById(R.id.item_species_parent_expend);
            item_species_parent_name = view.findViewById(R.id.item_species_parent_name);
            parentDashedView = view.findViewById(R.id.item_species_parent_dashed_view);

            item_species_parent_name.setText(parentChildBean.getName());
            TextView count_birds = view.findViewById(R.id.count_birds);
            count_birds.setText(parentChildBean.countBirds + "只");
            TextView count_times = view.findViewById(R.id.count_times);
            count_times.setText(parentChildBean.countTimes + "次");
            TextView familiar_month = view.findViewById(R.id.familiar_month);
            familiar_month.setText(parentChildBean.familiarMonth + "月");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expand.getLayoutParams();
            expand.setLayoutParams(params);

            // A rotation of 180 marks an expanded row, with its dashed divider hidden. A rotation
            // of 0 marks a collapsed row, with the divider shown. Rebinding restores this from the
            // bean's flag.
            if (parentChildBean.isExpand()) {//处于展开或者收缩状态
                expand.setRotation(180);
                parentDashedView.setVisibility(View.INVISIBLE);
            } else {
                expand.setRotation(0);
                parentDashedView.setVisibility(View.VISIBLE);
            }
            //父布局编写单击事件
            containerLayout.setOnClickListener((View v) -> {
                if (listener != null) {
                    if (parentChildBean.isExpand()) {
                        //已经展开则隐藏 并且图标旋转是0度
                        listener.onHideChildren(parentChildBean);
                        parentDashedView.setVisibility(View.VISIBLE);
                        parentChildBean.setExpand(false);
                        rotationExpandIcon(180, 0);
                    } else {
                        //收缩状态则展开 并且图标旋转是180度
                        listener.onExpandChildren(parentChildBean);
                        parentDashedView.setVisibility(View.INVISIBLE);
                        parentChildBean.setExpand(true);
                        rotationExpandIcon(0, 180);
                    }
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void rotationExpandIcon(float from, float to) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        expand.setRotation(value);
                    }
                });
                valueAnimator.start();
            }
        }
    }

    public class ChildViewHolder extends BaseViewHolder {
        private View view;
        private Context mContext;

        private TextView item_species_child_name;
        private TextView count_birds;
        private TextView count_times;
        private TextView familiar_month;

        public ChildViewHolder(Context context, View view) {
            super(view);
            this.mContext = context;
            this.view = view;
        }

        /**
         * Fills the child row with the same name and the three count fields and unit suffixes as
         * the parent row, with no click handling.
         */
        public void bindView(ParentChildBean dataBean, int pos) {
            item_species_child_name = view.findViewById(R.id.item_species_child_name);
            item_species_child_name.setText(dataBean.getName());
            count_birds = view.findViewById(R.id.count_birds);
            count_birds.setText(dataBean.countBirds + "只");
            count_times = view.findViewById(R.id.count_times);
            count_times.setText(dataBean.countTimes + "次");
            familiar_month = view.findViewById(R.id.familiar_month);
            familiar_month.setText(dataBean.familiarMonth + "月");
        }
    }


}
