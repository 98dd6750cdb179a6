package com.pelronex.frame.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronex.frame.bijection.Presenter;
import com.solbetor.birdapp.R;

/**
 * Beam activity whose content sits under the frame's title bar (back, title, right button).
 * setContentView builds both and runs the whole init chain before it returns: getExtra,
 * initTitleBar, the presenter's onCreateView, initView, setListener, initData.
 */
public class BeamToolBarActivity<P extends Presenter> extends BeamBaseActivity<P> {

    private BaseTitleBar mTitleBar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root without attaching, so the layout params come from the bar layout
        // as LinearLayout params.
        View bar = getLayoutInflater().inflate(R.layout.beam_title_bar, root, false);
        root.addView(bar);
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // The bar is wrapped before onContentSet, so initTitleBar receives it.
        mTitleBar = new BaseTitleBar(bar);
        // The whole init chain runs before setContentView returns.
        onContentSet();
    }

    public void initTitleBar(BaseTitleBar bar) {
    }

    @Override
    void onSetUpView() {
        // Does not call super, which is empty.
        initTitleBar(mTitleBar);
    }

    public class BaseTitleBar {
        /**
         * The whole bar.
         */
        public View toolView;
        /**
         * The right-hand TextView (id btn_right), hidden until setRightVisible(true).
         */
        public View right;
        private final TextView title;

        BaseTitleBar(View bar) {
            toolView = bar;
            right = bar.findViewById(R.id.btn_right);
            title = bar.findViewById(R.id.beam_title);
            // The back button finishes the activity.
            bar.findViewById(R.id.beam_title_back).setOnClickListener(v -> finish());
        }

        public void setTitleText(CharSequence text) {
            title.setText(text);
        }

        public void setRightVisible(boolean visible) {
            // GONE frees the space the button took.
            right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setOnRightClickListener(View.OnClickListener listener) {
            right.setOnClickListener(listener);
        }
    }
}
