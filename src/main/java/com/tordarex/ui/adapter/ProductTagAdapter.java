/*
 * Lists product tags on two levels in the category row layout; first-level tags may hold child
 * tags, shown with an arrow. setSelectPosition switches between first-level and second-level
 * display, records the gray-highlighted row and takes the list of currently selected tags. On the
 * first level, a tag's text is pressed when it has no children or when a selected tag's type
 * number matches its No. On the second level, a tag is pressed when it matches a selected tag by
 * both number and type. A tap reports the position, entity and whole current list to the
 * ProductTagsClick listener.
 */
package com.tordarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.entity.ProductTagsEntity;
import com.tordarex.impl.ProductTagsClick;
import com.tordarex.xiangyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品标签处理器<br>
 * 
 */
public class ProductTagAdapter extends BaseAdapter {
    private List<ProductTagsEntity> mListData = new ArrayList<>();
    private Context mContext = null;
    private ProductTagsClick mListener = null;

    /**
     * Tags currently chosen; after setSelectPosition this is the caller's own list object, not a
     * copy.
     */
    private List<ProductTagsEntity> mSelctTags = new ArrayList<>();
    /**
     * Row given the gray background; it is -1 at start, and setSelectPosition never resets it to
     * -1.
     */
    private int mPosition = -1;
    private boolean mIsFirstLevel = false;

    /**
     * 构造函数
     * 
     * @param mContext
     * @param mListener
     */
    public ProductTagAdapter(final Context mContext, final ProductTagsClick mListener) {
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
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_product_category, null);
        TextView txvProductCategoryName = (TextView) mView.findViewById(R.id.txv_product_category_name);
        final ImageView imvProductCategoryArrow = (ImageView) mView.findViewById(R.id.imv_product_catogrey_item_arrow);

        try {
            final ProductTagsEntity mEntity = mListData.get(position);
            txvProductCategoryName.setText(mEntity.getName());
            if (mIsFirstLevel) {
                txvProductCategoryName.setPressed(isChildTagsSelect(mEntity));
            } else {
                txvProductCategoryName.setPressed(isTagSelect(mEntity));
            }

            if (position == mPosition) {
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
            } else {
                mView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            }
            boolean isHasChildTags = mEntity.getTags() == null || mEntity.getTags().size() == 0 ? false : true;
            imvProductCategoryArrow.setVisibility(isHasChildTags ? View.VISIBLE : View.GONE);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mListener != null) {
                        mListener.onTagsItemClick(position, mEntity, mListData);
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
    public void refreshData(final List<ProductTagsEntity> mListData) {
        if (mListData != null) {
            // Clearing here empties the selection list, which after setSelectPosition is the list
            // the caller passed in. The highlighted row index is kept.
            this.mSelctTags.clear();
            this.mListData.clear();
            this.mListData.addAll(mListData);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置选中的标示
     * 
     * @param position 刷新位置
     */
    public void setSelectPosition(final int position, final List<ProductTagsEntity> mSelectTags, final boolean isFirstLevel) {
        this.mIsFirstLevel = isFirstLevel;
        // Passing -1 keeps the previous highlighted row while still updating the level and
        // selected tags.
        if (-1 != position) {
            this.mPosition = position;
        }
        this.mSelctTags = mSelectTags;
        notifyDataSetChanged();
    }

    /**
     * 判断二级标签是否有选中，没有子标签时返回true
     *
     * @param mEntity
     */
    private boolean isChildTagsSelect(final ProductTagsEntity mEntity) {
        List<ProductTagsEntity> mListData = mEntity.getTags();
        // A tag without children counts as selected, so its text is always pressed on the first
        // level.
        if (mListData == null || mListData.size() == 0)
            return true;
        // 判断二级标签是否有选中
        if (mIsFirstLevel) {
            for (int i = 0; i < mSelctTags.size(); i++) {
                ProductTagsEntity mSelcEntity = mSelctTags.get(i);
                // A selected tag belongs to this parent when its type number, turned to text,
                // equals the parent's No. For example, parent No "3" matches a selected tag with
                // type 3, unless that tag is the one named 全部.
                if (mEntity.getNo().equals("" + mSelcEntity.getTypeNo()) && !"全部".equals(mSelcEntity.getName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断标签是否选中
     * 
     * @param mEntity
     */
    private boolean isTagSelect(final ProductTagsEntity mEntity) {
        if (mSelctTags == null || mSelctTags.size() == 0) {
            return false;
        }
        boolean isSelect = false;
        for (int i = 0; i < mSelctTags.size(); i++) {
            ProductTagsEntity mSelectEntity = mSelctTags.get(i);
            // Both the tag number and the type number must match, so equal numbers under different
            // types stay apart.
            if (mSelectEntity.getNo().equals(mEntity.getNo()) && mSelectEntity.getTypeNo() == mEntity.getTypeNo()) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }
}
