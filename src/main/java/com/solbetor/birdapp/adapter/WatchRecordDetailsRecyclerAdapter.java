/*
 * Shows a flat list of ParentChildBean items in which parent rows expand to insert their child
 * rows directly beneath them and collapse to remove them again. getItemViewType reads each item's
 * type to pick the parent or child layout and holder. A parent click calls the internal
 * itemClickListener, which edits dataBeanList in place with single-row insert and remove
 * notifications, and then flips the bean's expand flag and rotates the arrow. The list passed to
 * the constructor is shared and modified, and an optional OnScrollListener is asked to scroll
 * after expanding or collapsing.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.bean.ParentChildBean;

import java.util.List;

public class WatchRecordDetailsRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Shared with the caller and changed in place by add and remove; adapter positions always
     * refer to its current order.
     */
    private List<ParentChildBean> dataBeanList;
    /**
     * Optional; while null, nothing scrolls after an expand or collapse.
     */
    private OnScrollListener mOnScrollListener;
    public WatchRecordDetailsRecyclerAdapter(Context context, List<ParentChildBean> dataBeanList){
        this.context = context;
        this.dataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(context);
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // Unknown types fall back to the parent layout so a holder is still created, though
        // onBindViewHolder binds nothing for them.
        switch (viewType) {
            case ParentChildBean.PARENT_ITEM: // parent
                view = mInflater.inflate(R.layout.item_watch_record_detail_parent, viewGroup, false);
                return new ParentViewHolder(context, view);
            case ParentChildBean.CHILD_ITEM: // child
                view = mInflater.inflate(R.layout.item_watch_record_detail_child, viewGroup, false);
                return new ChildViewHolder(context, view);
            default:
                view = mInflater.inflate(R.layout.item_watch_record_detail_parent, viewGroup, false);
                return new ParentViewHolder(context, view);
        }
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // The casts match the holders onCreateViewHolder built for the same type.
        switch (getItemViewType(position)) {
            case ParentChildBean.PARENT_ITEM:
                ParentViewHolder parentHolder = (ParentViewHolder) viewHolder;
                // Parents receive the adapter's own itemClickListener so that a click can insert
                // or remove rows.
                parentHolder.bindView(dataBeanList.get(position),position,itemClickListener);
                break;
            case ParentChildBean.CHILD_ITEM:
                ChildViewHolder childHolder = (ChildViewHolder) viewHolder;
                childHolder.bindView(dataBeanList.get(position),position);
                break;
        }
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    // 获取列表中对应位置的item的View type，以便于区分
    @Override
    public int getItemViewType(int position) {
        return dataBeanList.get(position).getType();
    }

    public class ParentViewHolder extends BaseViewHolder {
        private Context mContext;
        private LinearLayout containerLayout;
        private ImageView expand;
        private TextView item_watch_record_detail_parent_name;
        private View parentDashedView;
        private View view;
        public ParentViewHolder(Context context, View itemView) {
            super(itemView);
            this.mContext = context;
            this.view = itemView;
        }

        public void bindView(final ParentChildBean parentDataBean, final int position, final ItemClickListener itemClickListener) {
            containerLayout = view.findViewById(R.id.item_watch_record_detail_parent_container);

            expand = view.findViewById(R.id.item_watch_record_detail_parent_expend);
            item_watch_record_detail_parent_name = view.findViewById(R.id.item_watch_record_detail_parent_name);
            item_watch_record_detail_parent_name.setText(parentDataBean.bird.name);

            TextView count_birds = view.findViewById(R.id.count_birds);
            // Shows the bird count wrapped in parentheses with a unit suffix.
            count_birds.setText("("+parentDataBean.bird.count+"只)");

            parentDashedView = view.findViewById(R.id.item_watch_record_detail_parent_dashed_view);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expand.getLayoutParams();
            expand.setLayoutParams(layoutParams);


            // Restores the arrow and dashed line from the bean's flag, since the holder may last
            // have shown a parent in the other state; expanded means a 180-degree arrow and a
            // hidden dashed line.
            if (parentDataBean.isExpand()) {
                expand.setRotation(180f);
                parentDashedView.setVisibility(View.INVISIBLE);
            } else {
                expand.setRotation(0f);
                parentDashedView.setVisibility(View.VISIBLE);
            }
            // The list is edited before the flag flips; onExpandChildren and onHideChildren use
            // only the bean's cid and children, not its flag.
            containerLayout.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    if (parentDataBean.isExpand()) {
                        itemClickListener.onHideChildren(parentDataBean);
                        parentDashedView.setVisibility(View.VISIBLE);
                        parentDataBean.setExpand(false);
                        // Animates between the same two angles that bind uses for the collapsed
                        // and expanded states.
                        rotationExpandIcon(180f, 0f);
                    } else {
                        itemClickListener.onExpandChildren(parentDataBean);
                        parentDashedView.setVisibility(View.INVISIBLE);
                        parentDataBean.setExpand(true);
                        rotationExpandIcon(0f, 180f);
                    }
                }

            });
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void rotationExpandIcon(float from, float to) {
            // Below Honeycomb no animation runs, and the arrow keeps its old angle until the row
            // is bound again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
                // Runs for 500 ms with deceleration, and each frame sets the arrow's rotation to
                // the animated value.
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(animation -> expand.setRotation((Float) animation.getAnimatedValue()));
                valueAnimator.start();
            }
        }
    }

    public class ChildViewHolder extends BaseViewHolder {
        private Context mContext;

        private TextView count_adult;
        private View view;
        public ChildViewHolder(Context context, View itemView) {
            super(itemView);
            this.mContext = context;
            this.view = itemView;
        }

        /**
         * A child with a null bird returns without touching any view.
         */
        public void bindView(final ParentChildBean childDataBean, final int position) {

            if (childDataBean.bird==null){
                return;
            }
            // Only the first image is shown; with no images the image view shows the placeholder.
            Glide.with(getContext()).load(childDataBean.bird.imgs!=null&&!childDataBean.bird.imgs.isEmpty() ? childDataBean.bird.imgs.get(0).url : null)
                    .apply(new RequestOptions().placeholder(R.mipmap.avatarbackground))
                    .into((ImageView) view.findViewById(R.id.item_watch_record_detail_child_iv));



            count_adult = view.findViewById(R.id.item_watch_record_detail_child_tv);
            // Each of these lines shows a fixed label followed by two counts joined by a slash;
            // for example, 2 adults and 1 young give the label then 2/1.
            count_adult.setText("成/幼: "+childDataBean.bird.count_adult+"/"+childDataBean.bird.count_young);

            TextView count_male = view.findViewById(R.id.count_male);
            count_male.setText("雌/雄: "+childDataBean.bird.count_female+"/"+childDataBean.bird.count_male);

            TextView pregnant = view.findViewById(R.id.count_pregnant);
            pregnant.setText("繁殖羽/非繁殖羽: "+childDataBean.bird.count_pregnant+"/"+childDataBean.bird.count_not_pregnant);

            TextView behavior = view.findViewById(R.id.behavior);
            // Behavior and observation-way codes are turned into text by lookups in Constant.
            behavior.setText("行为: "+Constant.OB_Behavior.getBehavior(childDataBean.bird.behavior));

            TextView observation_way = view.findViewById(R.id.observation_way);
            observation_way.setText("观测方式: "+Constant.OB_ObservationWay.getWay(childDataBean.bird.observation_way));

        }

    }

    /**
     * Handles expand and collapse by editing dataBeanList right after the parent's current
     * position.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onExpandChildren(ParentChildBean parentDataBean) {
            // The parent is located by cid because expansions above it shift its index.
            int currentPosition = getCurrentPosition(parentDataBean.getCid());
            List<ParentChildBean> children = parentDataBean.getChildBean();
            if (children != null && children.size() > 0) {
                // Example: a parent at index 4 with children A, B and C inserts them at 5, 6 and
                // 7.
                for (ParentChildBean childDataBean:children) {
                    // Each child goes in after the parent and the children before it, so they keep
                    // their order.
                    add(childDataBean, currentPosition + 1 + children.indexOf(childDataBean));
                }
                // Checked after inserting, so with n children it holds only when n is 1 and the
                // parent was the last row; the scroll then brings that new child into view.
                if (currentPosition == dataBeanList.size() - 2 && mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(currentPosition+1);
                }
            }
        }

        @Override
        public void onHideChildren(ParentChildBean parentDataBean) {
            // Collapsing removes as many rows directly after the parent as it has children, which
            // relies on those rows being its children.
            int currentPosition = getCurrentPosition(parentDataBean.getCid());
            List<ParentChildBean> children = parentDataBean.getChildBean();
            if (children != null && children.size() > 0) {
                for (ParentChildBean childDataBean:children) {
                    // Always removes at parent + 1, because each removal shifts the next child
                    // into that slot; a parent at 4 with 3 children removes index 5 three times.
                    remove(currentPosition + 1);
                }
                if (mOnScrollListener != null) {
                    // Scrolls back to the parent after any collapse that removed rows.
                    mOnScrollListener.scrollTo(currentPosition);
                }
            }
        }
    };

    public void add(ParentChildBean data, int position) {
        dataBeanList.add(position, data);
        // Notifies only the one position so RecyclerView can animate the single insert.
        notifyItemInserted(position);
    }

    protected void remove(int position) {
        dataBeanList.remove(position);
        // Notifies only the one position so RecyclerView can animate the single removal.
        notifyItemRemoved(position);

    }

    /**
     * Linear scan that compares cids ignoring case and returns the first match, or -1 when nothing
     * matches; children are scanned too, so the first row carrying that cid wins.
     */
    protected int getCurrentPosition(String cid) {
        int size = dataBeanList.size();
        for (int i = 0; i < size; i++) {
            if (cid.equalsIgnoreCase(dataBeanList.get(i).getCid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Implemented by the adapter's own itemClickListener field and handed to parent holders on
     * bind.
     */
    public interface ItemClickListener {

        void onExpandChildren(ParentChildBean parentDataBean);

        void onHideChildren(ParentChildBean parentDataBean);

    }

    /**
     * Lets the host scroll the RecyclerView to a position after an expand or collapse.
     */
    public interface OnScrollListener {
        void scrollTo(int currentPosition);
    }
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }
}
