/*
 * Shows a list of dictionary info pages in a RecyclerView, where each list element is itself a
 * view that implements IDictInfoPage. onCreateViewHolder inflates an empty container item for each
 * holder. onBindViewHolder then moves the page at the given position into that container. The list
 * passed to the constructor is held by reference, so the item count follows its current size.
 */
package com.norbero.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norbero.R;
import com.norbero.interfaces.IDictInfoPage;

import java.util.ArrayList;

public class DictInfoPageAdapter extends RecyclerView.Adapter<DictInfoPageAdapter.ViewHolder> {

    ArrayList<IDictInfoPage> listView = null;
    int itemCount = 0;

    /**
     * Keeps the caller's list itself, not a copy. Each element must be a View, because
     * onBindViewHolder casts it to one.
     */
    public DictInfoPageAdapter(ArrayList<IDictInfoPage> pListView)
    {
        listView = pListView;
    }

    @Override
    public DictInfoPageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View adapterLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dictinfo_page_adapter_layout, parent,false);
        DictInfoPageAdapter.ViewHolder viewHolder = new DictInfoPageAdapter.ViewHolder(adapterLayout,this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DictInfoPageAdapter.ViewHolder holder, int position) {
        // A recycled holder may still hold another page, so it is emptied first. A view can have
        // only one parent, so the page is taken from the holder it is in before it is added.
        View page = (View)listView.get(position);
        holder.getRootView().removeAllViews();
        if (page.getParent() != null)
            ((ViewGroup) page.getParent()).removeView(page);
        holder.addChildView(page);
    }

    @Override
    public int getItemCount() {
        return listView.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        DictInfoPageAdapter adapter = null;
        ViewGroup rootView = null;

        public ViewHolder(View view, DictInfoPageAdapter adapter){
            super(view);
            this.adapter = adapter;
            // The inflated item root must be a ViewGroup, since pages are added to it as children.
            rootView = (ViewGroup) view;
        }

        public ViewGroup getRootView()
        {
            return rootView;
        }

        public void addChildView(View childView)
        {
            // The page fills the item in both directions.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootView.addView(childView,layoutParam);
        }
    }
}
