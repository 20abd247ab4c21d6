/*
 * Shows crop entries as a plain single-level list in the same row layout as the category list,
 * with the arrow always hidden. refreshData replaces the entries and clears the selection, and
 * setSelectPosition marks one row. A tap hands the row's position and entity to the
 * ProductCropClick listener.
 */
package com.tordarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.entity.ProductCropEntity;
import com.tordarex.impl.ProductCropClick;
import com.tordarex.xiangyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ProductCropEntity列表Adapter<br>
 * 
 */
public class ProductCropAdapter extends BaseAdapter {
    private List<ProductCropEntity> mListData = new ArrayList<>();
    private Context mContext = null;
    private ProductCropClick mListener = null;
    /**
     * Index of the selected row, or -1 when none is selected.
     */
    private int mSelectPosition = -1;

    public ProductCropAdapter(final Context mContext, final ProductCropClick mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(final int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_product_category, null);
        TextView txvProductCategoryName = (TextView) mView.findViewById(R.id.txv_product_category_name);
        final ImageView imvProductCategoryArrow = (ImageView) mView.findViewById(R.id.imv_product_catogrey_item_arrow);

        try {
            final ProductCropEntity mEntity = mListData.get(position);
            txvProductCategoryName.setText(mEntity.getName());
            // Selection here only sets the text's pressed state; unlike the category list, the
            // background is left unchanged.
            txvProductCategoryName.setPressed(position == mSelectPosition);
            // 不要展示箭头
            imvProductCategoryArrow.setVisibility(View.GONE);
            // The listener captures this row's position and entity at bind time, and each redraw
            // binds new ones.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mListener != null) {
                        mListener.onCropItemClick(position, mEntity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * 刷新数据
     * 
     * @param mListData
     */
    public void refreshData(final List<ProductCropEntity> mListData) {
        if (mListData != null) {
            // Null input leaves the current data; new data always starts with no selection.
            mSelectPosition = -1;
            this.mListData.clear();
            this.mListData.addAll(mListData);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置选中的标识
     * 
     * @param mSelectPosition
     */
    public void setSelectPosition(final int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
        notifyDataSetChanged();
    }
}
