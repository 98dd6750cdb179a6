/*
 * Array adapter of PostBean for the profile screen. Every row gets a SelectedViewHolder built with
 * the activity's userModel and bbsModel. The activity field is set only by the PersonalActivity
 * constructor, and that activity supplies those models.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.ui.community.fragment.SelectedViewHolder;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

import java.util.List;

public class PersonalRecycleAdapter extends RecyclerArrayAdapter<PostBean> implements View.OnClickListener {
    PersonalActivity activity;

    public PersonalRecycleAdapter(Context context) {
        super(context);
    }

    public PersonalRecycleAdapter(Context context, PostBean[] objects) {
        super(context, objects);
    }

    public PersonalRecycleAdapter(PersonalActivity activity, List<PostBean> objects) {
        super(activity, objects);
        this.activity = activity;
    }

    /**
     * Attaches this adapter as the click listener for each listed child id under v, and returns
     * early if the varargs array is null. Every id must exist under v, because the result of
     * findViewById is used directly.
     */
    protected void setOnClickListener(View v, int... viewIds) {
        if (viewIds == null) {
            return;
        }
        for (int viewId : viewIds) {
            v.findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored: every row gets the same holder kind, created with both boolean
        // flags false.
        return new SelectedViewHolder(parent,activity.userModel,activity.bbsModel,false,false);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
