/*
 * Shows footer menu entries in a RecyclerView, one footerlist_row per entry, and passes taps back
 * through the FooterListItemClick given to the constructor. The adapter holds the list by
 * reference, and notiFyDatasetChanges can swap it for another.
 */
package com.oblaza.osiris.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaza.osiris.R;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.helper.CommonsUtils;
import com.oblaza.osiris.interfaceHelper.FooterListItemClick;

import java.util.List;

public class FootermenyRecyclerMenuAdapter extends RecyclerView.Adapter<FootermenyRecyclerMenuAdapter.FooterViewHolder>{
    List<FooterMenuObject> footerMenuList = null;
    FooterListItemClick footerListItemClick;

    public FootermenyRecyclerMenuAdapter(List<FooterMenuObject> footerMenuList, FooterListItemClick footerListItemClick) {
        this.footerMenuList = footerMenuList;
        this.footerListItemClick = footerListItemClick;
    }

    /**
     * Replaces the whole list, then calls notifyDataSetChanged so every visible row is rebound
     * from the new list. The list must not be null, because getItemCount calls size on it.
     */
    public void notiFyDatasetChanges(List<FooterMenuObject> footerMenuList){
        this.footerMenuList = footerMenuList;
        notifyDataSetChanged();
    }


    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footerlist_row, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FooterViewHolder holder, final int position) {
        final FooterMenuObject fObj = footerMenuList.get(position);
        // The shown text is the item's content run through CommonsUtils.decodeUnicode, while the
        // click below reports the item's separate value string.
        holder.footer_row_item.setText(CommonsUtils.decodeUnicode(fObj.getContent()));
        // The listener reports the position captured when this row was bound, paired with that
        // item's value.
        holder.footer_row_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              footerListItemClick.listItenClick(position, fObj.getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return footerMenuList.size();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{

        public TextView footer_row_item;

        public FooterViewHolder(View view) {
            super(view);
            footer_row_item = (TextView) view.findViewById(R.id.footer_row_item);
        }
    }
}
