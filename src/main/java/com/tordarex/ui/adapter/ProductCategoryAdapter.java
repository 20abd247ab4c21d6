/*
 * Lists product categories as tappable rows, highlighting one selected row and showing an arrow on
 * categories that have children. Callers fill it through refreshData, which also clears the
 * selection, and mark a row through setSelectPosition. A tap reports the row's position and entity
 * to the ProductCategoryClick listener.
 */
package com.tordarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.entity.ProductCategoryEntity;
import com.tordarex.impl.ProductCategoryClick;
import com.tordarex.xiangyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类Adapter<br>
 * 
 */
public class ProductCategoryAdapter extends BaseAdapter {
    private List<ProductCategoryEntity> mListData = new ArrayList<>();
    private Context mContext = null;
    private ProductCategoryClick mListener = null;
    /**
     * Selected row index; -1 means none, and it is not checked against the list size.
     */
    private int mSelectPosition = -1;

    public ProductCategoryAdapter(final Context mContext, final ProductCategoryClick mListener) {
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
        // A new row is inflated on every call and convertView is ignored, so no recycled row
        // carries over an old click listener or highlight.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_product_category, null);
        TextView txvProductCategoryName = (TextView) mView.findViewById(R.id.txv_product_category_name);
        final ImageView imvProductCategoryArrow = (ImageView) mView.findViewById(R.id.imv_product_catogrey_item_arrow);

        try {
            final ProductCategoryEntity mEntity = mListData.get(position);
            txvProductCategoryName.setText(mEntity.getText());
            boolean isSelect = false;
            // A row is selected only when its index equals mSelectPosition. For example, after
            // setSelectPosition(2) the third row gets the gray background and pressed text while
            // the rest turn transparent.
            if (position == mSelectPosition) {
                isSelect = true;
            } else {
                isSelect = false;
            }
            txvProductCategoryName.setPressed(isSelect);
            if (isSelect) {
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
            } else {
                mView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            }
            imvProductCategoryArrow.setVisibility(mEntity.isHasChildren() ? View.VISIBLE : View.GONE);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mListener != null) {
                        mListener.onCategoryItemClick(position, mEntity);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while binding are logged, and the row is returned partly filled rather than
            // breaking the list.
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * 刷新数据
     * 
     * @param mListData
     */
    public void refreshData(final List<ProductCategoryEntity> mListData) {
        if (mListData != null) {
            // A null list is ignored; otherwise the old selection is dropped because indexes into
            // the new data would point at other items.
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
