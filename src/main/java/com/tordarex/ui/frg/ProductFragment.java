/*
 * Shows a product list web page under a filter bar and reloads it whenever a filter changes. The
 * category, tags, status, crop and search values are held as strings, and loadUrl formats them
 * into the page URL. The category tree is fetched when the view is created. Tags, status and crop
 * lists are fetched each time their bar is tapped, and the response is built into a drop-down
 * dialog. Only one dialog at a time is tracked in mDialog. Showing a dialog turns its bar's arrow
 * up, and closing it turns every arrow back down through resetIndicatorArrow.
 */
package com.tordarex.ui.frg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.app.ProjectApplication;
import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.data.DataRequestCreator;
import com.tordarex.entity.ProductCategoryEntity;
import com.tordarex.entity.ProductCropEntity;
import com.tordarex.entity.ProductTagsEntity;
import com.tordarex.entity.StatusEntity;
import com.tordarex.impl.ProductCategoryClick;
import com.tordarex.impl.ProductCropClick;
import com.tordarex.impl.ProductStatusClick;
import com.tordarex.impl.ProductTagsClick;
import com.tordarex.ui.adapter.ProductCategoryAdapter;
import com.tordarex.ui.adapter.ProductCropAdapter;
import com.tordarex.ui.adapter.ProductStatusAdapter;
import com.tordarex.ui.adapter.ProductTagAdapter;
import com.tordarex.ui.base.BaseWebFragment;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.utils.CookiesUtils;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表浏览时的fragment
 */
public class ProductFragment extends BaseWebFragment {

    /**
     * Base page address from the arguments; loadUrl appends the search pattern to it, so it must
     * be set before the first load.
     */
    private String mUrl; // 商品网页地址
    /**
     * Returned by isInitActionBar, so the arguments decide whether the base class sets up the
     * action bar.
     */
    private boolean mIsInitAction = false; // 是否进行初始化应用栏操作

    /**
     * Address of the category tree; when it is empty, no tree is requested and the category bar
     * opens nothing.
     */
    private String mCategoryUrl; // 品类数据获取的url
    /**
     * Only takes effect for users with create power; see onCreateOptionsMenu.
     */
    private boolean mIsShowCreate = false; // 是否显示新建
    /**
     * Chooses between two bar layouts in initUI: category, tags and crop with no status bar, or
     * the status bar alone with an order search hint.
     */
    private boolean mIsShowCategoryAndTags = true; // 是否显示品类和标签
    /**
     * In union mode the crop bar is hidden and the search hint is shorter; the category and tags
     * bars stay.
     */
    private boolean mIsUnionProduct = false; // 商品搜索是联合搜索

    /**
     * Address of the status list; when it is empty, tapping the status bar does nothing.
     */
    private String mStatusUrl; // 选择状态的url
    private PullableWebView mWebView;

    /**
     * The dialog currently open, whichever bar opened it; each handler replaces it, and
     * closeShowDialog dismisses it and sets it to null.
     */
    private Dialog mDialog;
    /**
     * Created on the first status response and kept, so its list stays the one from that first
     * response.
     */
    private ProductStatusAdapter mStatusAdapter;
    /**
     * Created on the first crop response and kept, like the status adapter.
     */
    private ProductCropAdapter mCropAdapter;

    /**
     * Both list views are looked up again each time a dialog is built, so they always point into
     * the latest dialog.
     */
    private ListView mLsvLevelOne;
    private ListView mLsvLevelTwo;
    /**
     * Kept across openings, so the chosen row stays marked when the category dialog is shown
     * again.
     */
    private ProductCategoryAdapter mAdapterCategoryLevelOne;
    private ProductCategoryAdapter mAdapterCategoryLevelTwo;
    /**
     * The tag adapters are rebuilt on every tag response; selection survives only through
     * mListSelectTags.
     */
    private ProductTagAdapter mAdapterTagsLevelOne;
    private ProductTagAdapter mAdapterTagsLevelTwo;

    /**
     * Set by a level-one category click and used in the tag request URL; empty or "0" means no
     * tags are fetched and the tag dialog shows its empty state.
     */
    private String mFirstLevelCategoryID = ""; // 当前一级品类的Id
    /**
     * Lets a "全部" row in level two label the bar with its parent's name.
     */
    private ProductCategoryEntity mFirstLevelCategoryEnitty = null; // 当前一级品类实体

    /**
     * These five values are the filters loadUrl sends; each one starts empty, meaning no filter.
     */
    private String mCategoryID = ""; // 品类的ID
    /**
     * Comma-joined No values of the selected tags, e.g. "A1,B2"; rebuilt from mListSelectTags in
     * responseTagsAction.
     */
    private String mTags = ""; // 品类的tags
    private String mCrop = ""; // 供应商
    private String mStatus = ""; // 状态
    /**
     * Kept current by mTextWatcher, so a filter change also carries the text typed so far.
     */
    private String mSearchWord = ""; // 搜索字段

    private EditText mEdtInput;
    private TextView mTxvSearch;
    private TextView mTxvCategory;
    private TextView mTxvStatus;
    private TextView mTxvTags;
    private TextView mTxvCrop;

    /**
     * Category tree parsed from the mCategoryUrl response; requestProductsCategory appends to it
     * and handleCategoryAction opens nothing while it is empty.
     */
    private List<ProductCategoryEntity> mListCategory = new ArrayList<ProductCategoryEntity>();
    /**
     * Leaf tags currently selected, matched by No rather than by object; cleared whenever a
     * category is chosen or reset is pressed.
     */
    private List<ProductTagsEntity> mListSelectTags = new ArrayList<ProductTagsEntity>();

    public ProductFragment() {
        super();
    }

    @Override
    protected boolean isInitActionBar() {
        return mIsInitAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so mIsInitAction is already set when the
        // base onCreate runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(ProjectConstants.BundleExtra.KEY_WEB_URL);
            mIsInitAction = bundle.getBoolean(ProjectConstants.BundleExtra.KEY_IS_INIT_ACTION_BAR);
            mIsShowCreate = bundle.getBoolean(ProjectConstants.BundleExtra.KEY_IS_SHOW_CREATE);
            // Defaults to true when the key is absent, so the category and tags layout is the
            // default.
            mIsShowCategoryAndTags = bundle.getBoolean(ProjectConstants.BundleExtra.KEY_IS_SHOW_CATEGORY_AND_TAGS, true);
            mStatusUrl = bundle.getString(ProjectConstants.BundleExtra.KEY_STATUS_URL);
            mCategoryUrl = bundle.getString(ProjectConstants.BundleExtra.KEY_CATEGORY_URL);
            mIsUnionProduct = bundle.getBoolean(ProjectConstants.BundleExtra.KEY_IS_PRODUCT_UNION, false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain web_view and the filter bars, because initObtainWebView, initUI
        // and the dialog code look them up by id.
        return inflater.inflate(R.layout.frg_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar views and listeners are set up before the category request starts, so the
        // response fills mListCategory for a bar that already exists.
        initUI(view);
        requestProductsCategory(); // 请求商品的品类信息
    }

    @Override
    public PullableWebView initObtainWebView() {
        // Called by the base class; it relies on getView(), so it works only after onCreateView
        // has returned the layout.
        mWebView = (PullableWebView) getView().findViewById(R.id.web_view);
        return mWebView;
    }

    @Override
    public void loadUrl(WebView webView) {
        // Cookies for EK_TOP are copied into the web view before each load, so every filtered
        // reload is sent with the current user's session.
        CookiesUtils.syncWebViewCookiesForUrl(getActivity(), ProjectConstants.Url.EK_TOP, CurrentUser.getsInstance().obtainUserCookiesInfo());
        // The five filter values fill the placeholders of the concatenated pattern by position, in
        // the order category, tags, crop, search word, status. Reordering these arguments sends
        // each value to a different query parameter. An unset filter is passed as an empty string,
        // never null. The search word is encoded, so spaces, "&" or "#" in it stay in its field.
        webView.loadUrl(String.format(
                mUrl.concat(ProjectConstants.Url.EK_PRODUCT_SEARCH),
                mCategoryID,
                mTags,
                mCrop,
                Uri.encode(mSearchWord),
                mStatus));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so earlier items do not stack up when the menu is rebuilt.
        menu.clear();
        // The create item is shown only when the user has create power and the arguments ask for
        // it; in every other case the base menu is used.
        if (CurrentUser.getsInstance().isUserCreatePower()) {
            if (mIsShowCreate) {
                inflater.inflate(R.menu.menu_create, menu);
            } else {
                super.onCreateOptionsMenu(menu, inflater);
            }
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create:
                Bundle bundle = new Bundle();
                // The create page opens in a detail activity with EK_CREATE as its web address.
                bundle.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, ProjectConstants.Url.EK_CREATE);
                SwitchUtils.switchToDetailFragmentActivity(getActivity(), DetailWebFragment.class.getName(), bundle);
                break;
        }
        // The base handler still runs after the create branch, so items it handles keep working.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化UI控件
     *
     * @param view
     */
    private void initUI(View view) {
        mEdtInput = (EditText) view.findViewById(R.id.edt_product_search);
        mTxvSearch = (TextView) view.findViewById(R.id.txv_product_search);
        mTxvCategory = (TextView) view.findViewById(R.id.txv_product_category);
        mTxvStatus = (TextView) view.findViewById(R.id.txv_product_status);
        mTxvTags = (TextView) view.findViewById(R.id.txv_product_tags);
        mTxvCrop = (TextView) view.findViewById(R.id.txv_product_crop);

        // Without category and tags, the crop bar is hidden too and only the status bar remains,
        // with an order-oriented search hint.
        if (!mIsShowCategoryAndTags) {
            view.findViewById(R.id.lin_product_category).setVisibility(View.GONE);
            view.findViewById(R.id.lin_product_tags).setVisibility(View.GONE);
            view.findViewById(R.id.lin_product_crop).setVisibility(View.GONE);
            ((EditText) view.findViewById(R.id.edt_product_search)).setHint("搜索订单号/商品名称/商品编号/供应商/成交人");
        } else {
            // With category and tags the status bar is hidden; union mode further hides crop.
            view.findViewById(R.id.lin_product_state).setVisibility(View.GONE);
            if (mIsUnionProduct) {
                view.findViewById(R.id.lin_product_crop).setVisibility(View.GONE);
                ((EditText) view.findViewById(R.id.edt_product_search)).setHint("搜索名称/编号/供应商");
            }
        }

        // Users without crop access never see the crop bar in any mode; handleCropAction checks
        // the same condition again.
        if (!CurrentUser.getsInstance().isCrop()) {
            view.findViewById(R.id.lin_product_crop).setVisibility(View.GONE);
        }

        // Listeners are attached to all four bars, including hidden ones; a hidden bar cannot be
        // tapped.
        mEdtInput.addTextChangedListener(mTextWatcher);
        mTxvSearch.setOnClickListener(mClickListener);
        view.findViewById(R.id.lin_product_category).setOnClickListener(mClickListener);
        view.findViewById(R.id.lin_product_state).setOnClickListener(mClickListener);
        view.findViewById(R.id.lin_product_tags).setOnClickListener(mClickListener);
        view.findViewById(R.id.lin_product_crop).setOnClickListener(mClickListener);
    }

    /**
     * 请求商品品类的信息
     */
    private void requestProductsCategory() {
        // With no category URL, mListCategory stays empty and handleCategoryAction returns at
        // once.
        if (!TextUtils.isEmpty(mCategoryUrl)) { // 品类的请求地址不为空
            DataRequestCreator creator = new DataRequestCreator();
            RequestCallBack<String> httpRequestCallBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null != responseInfo) {
                        String responseStr = responseInfo.result;
                        if (!TextUtils.isEmpty(responseStr)) {
                            handleCategoryResponseResult(responseStr);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The failure message goes through the same parser; text that is not a JSON
                    // array throws inside handleCategoryResponseResult, is caught, and adds
                    // nothing.
                    handleCategoryResponseResult(s);
                }
            };
            creator.setReqeustUrl(mCategoryUrl).setCallBack(httpRequestCallBack).commit();
        }
    }

    /**
     * 处理品类返回的结果
     *
     * @param responseStr
     */
    private void handleCategoryResponseResult(String responseStr) {
        try {

            // A top-level value that is not a JSON array throws here and leaves mListCategory as
            // it was.
            JSONArray jsonObjects = new JSONArray(responseStr);
            resolveCategoryData(mListCategory, jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析品类的数据
     *
     * @param listData
     * @param jsonObjects
     */
    private void resolveCategoryData(List<ProductCategoryEntity> listData, JSONArray jsonObjects) throws Exception {
        // Recursive: each level fills the list it is given, and each entity gets a non-null child
        // list, empty for a leaf.
        if (jsonObjects == null || jsonObjects.length() == 0) return;
        for (int i = 0; i < jsonObjects.length(); i++) {
            // The cast assumes each element is a JSON object; missing code, path, key and text
            // give empty strings, and missing deep and id give 0.
            JSONObject jsonObject = (JSONObject) jsonObjects.opt(i);
            ProductCategoryEntity levelEntity = new ProductCategoryEntity();
            levelEntity.setCode(jsonObject.optString("code"));
            levelEntity.setDeep(jsonObject.optInt("deep"));
            levelEntity.setHasChildren(jsonObject.optBoolean("hasChildren"));
            levelEntity.setId(jsonObject.optInt("id"));
            levelEntity.setPath(jsonObject.optString("path"));
            levelEntity.setKey(jsonObject.optString("key"));
            levelEntity.setText(jsonObject.optString("text"));

            List<ProductCategoryEntity> childs = new ArrayList<ProductCategoryEntity>();
            if (levelEntity.isHasChildren()) { // 如果存在子品类
                // getJSONArray throws when "childs" is missing, which ends the whole parse;
                // entities already added to mListCategory stay there.
                JSONArray childArray = jsonObject.getJSONArray("childs");
                resolveCategoryData(childs, childArray);
            }
            levelEntity.setChilds(childs);
            listData.add(levelEntity);
        }
    }

    /*--------------------Listener区域-----------------------*/

    /**
     * 输入框输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so "  shoe " is sent as "shoe" and a box holding only spaces
            // sends an empty search.
            mSearchWord = mEdtInput.getText().toString().trim();
        }
    };

    /*---------------------Action按钮区域-----------------------------*/

    /**
     * 响应搜索事件
     */
    private void handleSearchAction() {
        // The keyboard is hidden through the application context, so no activity reference is
        // needed for the system service.
        InputMethodManager imm = (InputMethodManager) ProjectApplication.getsInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtInput.getWindowToken(), 0);
        // The text is read again here rather than trusting the watcher alone, then the page
        // reloads with all current filters.
        mSearchWord = mEdtInput.getText().toString().trim();
        loadUrl(mWebView);
    }

    /**
     * 响应品类的事件
     */
    private void handleCategoryAction() {
        // Nothing opens until the category tree has arrived and parsed to at least one entry.
        if (null == mListCategory || mListCategory.size() == 0) return;
        final Activity activity = getActivity();
        mDialog = new Dialog(activity, R.style.ProjectDialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_category, null);
        mLsvLevelOne = (ListView) view.findViewById(R.id.lsv_category_level_1);
        mLsvLevelTwo = (ListView) view.findViewById(R.id.lsv_category_level_2);

        // The confirm and reset buttons are hidden because a category pick applies at once, unlike
        // tags.
        view.findViewById(R.id.lin_product_category_btn).setVisibility(View.GONE);

        // The level-one adapter is filled only when it is first created, so later openings show
        // the same tree and keep the marked row.
        if (null == mAdapterCategoryLevelOne) {
            mAdapterCategoryLevelOne = new ProductCategoryAdapter(activity, mLevelOneCategoryClickImpl);
            mAdapterCategoryLevelOne.refreshData(mListCategory);
        }

        if (null == mAdapterCategoryLevelTwo) {
            mAdapterCategoryLevelTwo = new ProductCategoryAdapter(activity, mLevelTwoCategoryClickImpl);
        }

        // The adapters are set on the new list views each time because the dialog view is inflated
        // anew.
        mLsvLevelOne.setAdapter(mAdapterCategoryLevelOne);
        mLsvLevelTwo.setAdapter(mAdapterCategoryLevelTwo);

        mDialog.setContentView(view);
        // With TOP gravity, params.y is an offset from the top of the screen, so the dialog starts
        // just below the bar.
        mDialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int[] location = new int[2];
        View targetView = getView().findViewById(R.id.lin_product_category);
        targetView.getLocationOnScreen(location);
        // Anchor bottom plus one dp; e.g. a bar at screen y 200, 96 px tall, at density 3 gives y
        // = 299, and a 1920 px screen leaves height 1621.
        int y = location[1] + targetView.getHeight() + (int) (1 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.height = height - y;
        params.y = y;

        View viewTakeplace = view.findViewById(R.id.view_transparent);
        // The transparent area beneath the lists is half the screen width tall, e.g. 540 px on a
        // 1080 px screen, and tapping it closes the dialog.
        viewTakeplace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        viewTakeplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowDialog();
            }
        });
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimSlideTop);
        mDialog.setCanceledOnTouchOutside(true);
        // Dismissal by any route, such as an outside tap, resets the arrows through this listener.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetIndicatorArrow();
            }
        });
        mDialog.show();

        // The arrow is turned up only after show(), and the dismiss listener turns it back.
        ImageView imageView = (ImageView) getView().findViewById(R.id.imv_product_category_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_up);
    }

    /**
     * 品类响应的事件
     *
     * @param position
     * @param entity
     */
    private void responseCategoryAction(int position, ProductCategoryEntity entity, ProductCategoryAdapter currentAdapter, ProductCategoryAdapter nextLevelAdapter) {
        // A category click clears the selected tags because tags are fetched per first-level
        // category, so a tag chosen under one category would not belong to another.
        if (null != entity) {
            currentAdapter.setSelectPosition(position);
            mListSelectTags.clear();
            mTags = "";
            // Only the level-one call passes a next-level adapter, so a level-two item with
            // children is still treated as a final pick.
            if (entity.isHasChildren() && null != nextLevelAdapter) {  // 如果还有子品类
                nextLevelAdapter.refreshData(entity.getChilds());
            } else {
                closeShowDialog();
                // A "全部" row in level two labels the bar with its parent's name, while its own id
                // becomes the filter.
                if ("全部".equals(entity.getText()) && null != mFirstLevelCategoryEnitty) { // 点击了全部
                    mTxvCategory.setText(mFirstLevelCategoryEnitty.getText());
                } else {
                    mTxvCategory.setText(entity.getText());
                }
                // The int id becomes its decimal string, e.g. 12 becomes "12", which loadUrl
                // places in the category position.
                mCategoryID = String.valueOf(entity.getId());
                loadUrl(mWebView);
                if (null != nextLevelAdapter) {
                    // The level-two list is emptied so it does not show a stale child list the
                    // next time the dialog opens.
                    nextLevelAdapter.refreshData(new ArrayList<ProductCategoryEntity>());
                }
            }
        }
    }


    /*---------------------品类点击事件监听--------------------------*/
    private ProductCategoryClick mLevelOneCategoryClickImpl = new ProductCategoryClick() {
        @Override
        public void onCategoryItemClick(int position, ProductCategoryEntity entity) {
            // The first-level id and entity are recorded before the shared handler runs, even when
            // this item has children, so tags follow the first-level category chosen last.
            mFirstLevelCategoryID = String.valueOf(entity.getId());
            mFirstLevelCategoryEnitty = entity;
            responseCategoryAction(position, entity, mAdapterCategoryLevelOne, mAdapterCategoryLevelTwo);
        }
    };

    private ProductCategoryClick mLevelTwoCategoryClickImpl = new ProductCategoryClick() {
        @Override
        public void onCategoryItemClick(int position, ProductCategoryEntity entity) {
            responseCategoryAction(position, entity, mAdapterCategoryLevelTwo, null);
        }
    };

    /*-------------------Tag的Event区域-------------------------*/
    private ProductTagsClick mLevelOneTagsClickImpl = new ProductTagsClick() {
        @Override
        public void onTagsItemClick(int position, ProductTagsEntity entity, List<ProductTagsEntity> toRemoveEntityList) {
            responseTagsAction(position, entity, mAdapterTagsLevelOne, mAdapterTagsLevelTwo, toRemoveEntityList);
            // After the selection changes, both adapters receive a fresh copy of mListSelectTags;
            // a later change to the list does not reach them until the next call.
            mAdapterTagsLevelOne.setSelectPosition(position, new ArrayList<ProductTagsEntity>(mListSelectTags), true);
            // The level-one position stays on the clicked row, and level two gets no position,
            // only the selected set.
            mAdapterTagsLevelTwo.setSelectPosition(-1, new ArrayList<ProductTagsEntity>(mListSelectTags), false);
        }
    };

    private ProductTagsClick mLevelTwoTagsClickImpl = new ProductTagsClick() {
        @Override
        public void onTagsItemClick(int position, ProductTagsEntity entity, List<ProductTagsEntity> toRemoveEntityList) {
            responseTagsAction(position, entity, mAdapterTagsLevelTwo, null, toRemoveEntityList);
            // On a level-two click, level one gets no position, and the level-two position moves
            // to the clicked row.
            mAdapterTagsLevelOne.setSelectPosition(-1, new ArrayList<ProductTagsEntity>(mListSelectTags), true);
            mAdapterTagsLevelTwo.setSelectPosition(position, new ArrayList<ProductTagsEntity>(mListSelectTags), false);
        }
    };

    private void handleTagAction() {
        // With no first-level category (empty, or "0"), the empty string fails to parse as JSON,
        // so the dialog opens in its empty state.
        if (TextUtils.isEmpty(mFirstLevelCategoryID) || "0".equals(mFirstLevelCategoryID)) { // 没有品类被选择
            handleTagResponseResult("");
        } else {
            // The tag list is fetched again on every tap, for the first-level category chosen
            // last.
            String url = String.format(ProjectConstants.Url.API_PRODUCT_TAG, mFirstLevelCategoryID);
            DataRequestCreator creator = new DataRequestCreator();
            RequestCallBack<String> httpRequestCallBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null != responseInfo) {
                        String responseStr = responseInfo.result;
                        if (!TextUtils.isEmpty(responseStr)) {
                            handleTagResponseResult(responseStr);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure message is parsed like a response; when it is not a JSON array,
                    // the tag list is empty and the empty state is shown.
                    handleTagResponseResult(s);
                }
            };
            creator.setReqeustUrl(url).setCallBack(httpRequestCallBack).commit();
        }
    }

    private void handleTagResponseResult(String responseStr) {
        // An answer that comes after the page was left opens nothing.
        if (getView() == null) return;
        List<ProductTagsEntity> listTags = new ArrayList<ProductTagsEntity>();
        try {
            JSONArray jsonObjects = new JSONArray(responseStr);
            // Parse failures are caught here, so a dialog is still built, with as many tags as
            // were parsed.
            resolveTagData(listTags, jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Activity activity = getActivity();
        mDialog = new Dialog(activity, R.style.ProjectDialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_category, null);
        mLsvLevelOne = (ListView) view.findViewById(R.id.lsv_category_level_1);
        mLsvLevelTwo = (ListView) view.findViewById(R.id.lsv_category_level_2);

        // Unlike the other dialogs, tags keep their confirm and reset buttons, because several
        // tags can be picked before the page reloads.
        view.findViewById(R.id.txv_sure).setOnClickListener(mClickListener);
        view.findViewById(R.id.txv_reset).setOnClickListener(mClickListener);

        // An empty tag list swaps the content for the empty layout instead of opening nothing.
        if (listTags.size() == 0) {
            view.findViewById(R.id.lin_category_empty).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lin_category_content).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.lin_category_empty).setVisibility(View.GONE);
            view.findViewById(R.id.lin_category_content).setVisibility(View.VISIBLE);
        }

        mAdapterTagsLevelOne = new ProductTagAdapter(activity, mLevelOneTagsClickImpl);
        mAdapterTagsLevelOne.refreshData(listTags);

        mAdapterTagsLevelTwo = new ProductTagAdapter(activity, mLevelTwoTagsClickImpl);
        // Level two first shows the children of the first level-one tag, matching the level-one
        // position of 0 set just below.
        if (null != listTags && listTags.size() != 0) {
            ProductTagsEntity item = listTags.get(0);
            if (null != item.getTags() && item.getTags().size() != 0) { // 存在二级标签
                mAdapterTagsLevelTwo.refreshData(item.getTags());
            }
        }

        mLsvLevelOne.setAdapter(mAdapterTagsLevelOne);
        mLsvLevelTwo.setAdapter(mAdapterTagsLevelTwo);
        // The rebuilt adapters receive the saved selection, so tags picked earlier under this
        // category show as selected again.
        mAdapterTagsLevelOne.setSelectPosition(0, new ArrayList<ProductTagsEntity>(mListSelectTags), true);
        mAdapterTagsLevelTwo.setSelectPosition(-1, new ArrayList<ProductTagsEntity>(mListSelectTags), false);

        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int[] location = new int[2];
        // The tag dialog is anchored under the category bar, like the category and crop dialogs.
        View targetView = getView().findViewById(R.id.lin_product_category);
        targetView.getLocationOnScreen(location);
        int y = location[1] + targetView.getHeight() + (int) (1 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.height = height - y;
        params.y = y;

        View viewTakeplace = view.findViewById(R.id.view_transparent);
        viewTakeplace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        viewTakeplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowDialog();
            }
        });
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimSlideTop);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetIndicatorArrow();
            }
        });
        mDialog.show();

        ImageView imageView = (ImageView) getView().findViewById(R.id.imv_product_tags_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_up);
    }

    /**
     * 解析标签数据
     *
     * @param listData
     * @param jsonObjects
     */
    private void resolveTagData(List<ProductTagsEntity> listData, JSONArray jsonObjects) {
        // Recursive over "Tags"; each field sits in its own try, so a bad field leaves that field
        // unset instead of dropping the entity.
        if (jsonObjects == null || jsonObjects.length() == 0) return;
        for (int i = 0; i < jsonObjects.length(); i++) {
            // Missing string fields give empty strings, and missing CategoryId and TypeNo give 0.
            JSONObject jsonObject = (JSONObject) jsonObjects.opt(i);
            ProductTagsEntity levelEntity = new ProductTagsEntity();
            try {
                levelEntity.setCode(jsonObject.optString("Code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelEntity.setId(jsonObject.optString("Id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelEntity.setTypeId(jsonObject.optString("TypeId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelEntity.setCategoryId(jsonObject.optInt("CategoryId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelEntity.setName(jsonObject.optString("Name"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                levelEntity.setNo(jsonObject.optString("No"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                levelEntity.setSortIndex(jsonObject.optString("SortIndex"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                levelEntity.setCategoryName(jsonObject.optString("CategoryName"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                levelEntity.setHasValue(jsonObject.optBoolean("HasValue"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                levelEntity.setTypeNo(jsonObject.optInt("TypeNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<ProductTagsEntity> childs = new ArrayList<ProductTagsEntity>();
                // getJSONArray throws when "Tags" is missing; the exception is caught, setTags is
                // skipped for this entity, and it is still added.
                JSONArray childArray = jsonObject.getJSONArray("Tags");
                resolveTagData(childs, childArray);
                levelEntity.setTags(childs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listData.add(levelEntity);
        }
    }

    private void responseTagsAction(int position, ProductTagsEntity entity,
                                    ProductTagAdapter currentAdapter, ProductTagAdapter nextLevelAdapter, List<ProductTagsEntity> toRemoveEntityList) {
        if (null != entity) {
            // Only on level-two clicks: selected tags whose No matches an entry in
            // toRemoveEntityList are removed before the toggle. Matches are gathered first and
            // removed afterwards, so the lists are not changed while they are being scanned.
            if (null == nextLevelAdapter && null != toRemoveEntityList && toRemoveEntityList.size() != 0) {
                List<ProductTagsEntity> temp = new ArrayList<ProductTagsEntity>();
                for (int i = 0; i < toRemoveEntityList.size(); i++) {
                    ProductTagsEntity item1 = toRemoveEntityList.get(i);
                    for (int j = 0; j < mListSelectTags.size(); j++) {
                        ProductTagsEntity item2 = mListSelectTags.get(j);
                        if (item2.getNo().equals(item1.getNo())) {
                            temp.add(item2);
                        }
                    }
                }
                mListSelectTags.removeAll(temp);
            }
            // Only a tag without children is toggled in or out of the selection; clicking a parent
            // only changes what level two shows.
            if (null == entity.getTags() || entity.getTags().size() == 0 ) {
                if (isContainTag(entity)) {
                    // 按No移除：重新打开弹框后，同一个标签是新的对象
                    for (int i = mListSelectTags.size() - 1; i >= 0; i--) {
                        if (entity.getNo().equals(mListSelectTags.get(i).getNo())) {
                            mListSelectTags.remove(i);
                        }
                    }
                } else {
                    mListSelectTags.add(entity);
                }
            }
            // A level-one parent fills level two and leaves mTags alone; any other click rebuilds
            // mTags from the selection.
            if (null != entity.getTags() && entity.getTags().size() != 0 && null != nextLevelAdapter) { // 如果还有子标签
                nextLevelAdapter.refreshData(entity.getTags());
            } else {
                mTags = "";
                // Example: selected Nos "A1" then "B2" give "A1,B2", with no trailing comma; an
                // empty selection gives "". The page is not reloaded until confirm is pressed.
                for (int i = 0; i < mListSelectTags.size(); i++) {
                    ProductTagsEntity item = mListSelectTags.get(i);
                    mTags = mTags.concat(item.getNo());
                    if (i != mListSelectTags.size() - 1) {
                        mTags = mTags.concat(",");
                    }
                }
                if (null != nextLevelAdapter) {
                    // A level-one leaf click empties level two so it no longer shows another
                    // parent's children.
                    nextLevelAdapter.refreshData(new ArrayList<ProductTagsEntity>());
                }
            }
        }
    }

    /**
     * 是否包含某个标签
     *
     * @param entity
     * @return
     */
    private boolean isContainTag(ProductTagsEntity entity) {
        // Linear scan by No; a null entity counts as not contained.
        boolean result = false;
        if (null != entity) {
            for (int i = 0; i < mListSelectTags.size(); i++) {
                ProductTagsEntity item = mListSelectTags.get(i);
                if (entity.getNo().equals(item.getNo())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /*---------------------Status响应事件监听--------------------------*/
    private ProductStatusClick mStatusClickImpl = new ProductStatusClick() {
        @Override
        public void onStatusItemClick(int position, StatusEntity entity) {
            // The dialog closes before the page reloads, and choosing a status applies it at once.
            closeShowDialog();
            mStatus = entity.getValue();
            String name = entity.getName();
            // An empty value is treated as "no status", and the bar goes back to its default
            // label.
            if (TextUtils.isEmpty(mStatus)) {
                mTxvStatus.setText("状态");
            } else {
                mTxvStatus.setText(name);
            }
            loadUrl(mWebView);
            // The position is marked on the kept adapter, so it shows the next time the status
            // dialog opens.
            mStatusAdapter.setSelectPosition(position);
        }
    };

    private void handleStatusAction() {
        // With no status URL nothing is requested and no dialog opens.
        if (!TextUtils.isEmpty(mStatusUrl)) {
            DataRequestCreator creator = new DataRequestCreator();
            RequestCallBack<String> httpRequestCallBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null != responseInfo) {
                        String responseStr = responseInfo.result;
                        if (!TextUtils.isEmpty(responseStr)) {
                            handleproductStatusAction(responseStr);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure message that is not a JSON array parses to an empty list, and no
                    // dialog opens.
                    handleproductStatusAction(s);
                }
            };
            creator.setReqeustUrl(mStatusUrl).setCallBack(httpRequestCallBack).commit();
        }
    }

    private void handleproductStatusAction(String responseStr) {
        List<StatusEntity> listStatus = new ArrayList<StatusEntity>();
        try {

            JSONArray jsonObjects = new JSONArray(responseStr);
            resolveStatusData(listStatus, jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unparsable response, including a failure message, opens no dialog, and
        // neither does an answer that comes after the page was left.
        if (listStatus.size() == 0 || getView() == null) return;
        final Activity activity = getActivity();
        mDialog = new Dialog(activity, R.style.ProjectDialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_category, null);
        mLsvLevelOne = (ListView) view.findViewById(R.id.lsv_category_level_1);
        mLsvLevelTwo = (ListView) view.findViewById(R.id.lsv_category_level_2);

        // Status is a single list, so the second column is hidden.
        mLsvLevelTwo.setVisibility(View.GONE);

        view.findViewById(R.id.lin_product_category_btn).setVisibility(View.GONE);

        // The adapter is filled only when it is first created; later responses decide only whether
        // the dialog opens, and the rows shown stay those of the first response.
        if (null == mStatusAdapter) {
            mStatusAdapter = new ProductStatusAdapter(activity, mStatusClickImpl);
            mStatusAdapter.refreshData(listStatus);
        }

        mLsvLevelOne.setAdapter(mStatusAdapter);

        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int[] location = new int[2];
        // The status dialog is anchored under lin_product rather than the category bar, because
        // the category bar is hidden in the layout that shows status.
        View targetView = getView().findViewById(R.id.lin_product);
        targetView.getLocationOnScreen(location);
        int y = location[1] + targetView.getHeight() + (int) (1 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.height = height - y;
        params.y = y;

        View viewTakeplace = view.findViewById(R.id.view_transparent);
        viewTakeplace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        viewTakeplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowDialog();
            }
        });
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimSlideTop);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetIndicatorArrow();
            }
        });
        mDialog.show();

        ImageView imageView = (ImageView) getView().findViewById(R.id.imv_product_state_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_up);
    }

    private void resolveStatusData(List<StatusEntity> listStatus, JSONArray jsonObjects) {
        // Each element is cast to a JSON object; missing Name or Value give empty strings, and an
        // empty Value later means "no status".
        if (jsonObjects == null || jsonObjects.length() == 0) return;
        for (int i = 0; i < jsonObjects.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonObjects.opt(i);
            StatusEntity levelEntity = new StatusEntity();
            levelEntity.setName(jsonObject.optString("Name"));
            levelEntity.setValue(jsonObject.optString("Value"));
            listStatus.add(levelEntity);
        }
    }

    /*---------------------Crop响应事件监听--------------------------*/
    private ProductCropClick mCropClickImpl = new ProductCropClick() {
        @Override
        public void onCropItemClick(int position, ProductCropEntity entity) {
            closeShowDialog();
            // The int id becomes its decimal string, e.g. 15 becomes "15", which loadUrl places in
            // the crop position.
            mCrop = String.valueOf(entity.getId());
            String name = entity.getName();
            if (TextUtils.isEmpty(mCrop)) {
                mTxvCrop.setText("供应商");
            } else {
                mTxvCrop.setText(name);
            }
            loadUrl(mWebView);
            // The position is marked on the kept adapter, so the chosen supplier stays
            // highlighted.
            mCropAdapter.setSelectPosition(position);
        }
    };

    private void handleCropAction() {
        // The same crop check as in initUI guards the request, so users without crop access
        // trigger no request.
        if (CurrentUser.getsInstance().isCrop()) {
            DataRequestCreator creator = new DataRequestCreator();
            RequestCallBack<String> httpRequestCallBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null != responseInfo) {
                        String responseStr = responseInfo.result;
                        if (!TextUtils.isEmpty(responseStr)) {
                            handleproductCropAction(responseStr);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    handleproductCropAction(s);
                }
            };
            // The crop list comes from a fixed API address, unlike status, whose address comes
            // from the arguments.
            creator.setReqeustUrl(ProjectConstants.Url.API_PRODUCT_CROP).setCallBack(httpRequestCallBack).commit();
        }
    }

    private void handleproductCropAction(String responseStr) {
        List<ProductCropEntity> listCrop = new ArrayList<ProductCropEntity>();
        try {

            JSONArray jsonObjects = new JSONArray(responseStr);
            resolveCropData(listCrop, jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unparsable crop response opens no dialog, and neither does an answer that
        // comes after the page was left.
        if (listCrop.size() == 0 || getView() == null) return;
        final Activity activity = getActivity();
        mDialog = new Dialog(activity, R.style.ProjectDialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_category, null);
        mLsvLevelOne = (ListView) view.findViewById(R.id.lsv_category_level_1);
        mLsvLevelTwo = (ListView) view.findViewById(R.id.lsv_category_level_2);

        mLsvLevelTwo.setVisibility(View.GONE);

        view.findViewById(R.id.lin_product_category_btn).setVisibility(View.GONE);

        // Like the status adapter, it is created and filled only once; later responses only gate
        // opening the dialog.
        if (null == mCropAdapter) {
            mCropAdapter = new ProductCropAdapter(activity, mCropClickImpl);
            mCropAdapter.refreshData(listCrop);
        }

        mLsvLevelOne.setAdapter(mCropAdapter);

        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.TOP);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int[] location = new int[2];
        View targetView = getView().findViewById(R.id.lin_product_category);
        targetView.getLocationOnScreen(location);
        int y = location[1] + targetView.getHeight() + (int) (1 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.height = height - y;
        params.y = y;

        View viewTakeplace = view.findViewById(R.id.view_transparent);
        viewTakeplace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        viewTakeplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowDialog();
            }
        });
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimSlideTop);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetIndicatorArrow();
            }
        });
        mDialog.show();

        ImageView imageView = (ImageView) getView().findViewById(R.id.imv_product_crop_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_up);
    }

    private void resolveCropData(List<ProductCropEntity> listCrop, JSONArray jsonObjects) {
        // Missing Name gives an empty string, and a missing Id gives 0, which becomes "0" when
        // picked.
        if (jsonObjects == null || jsonObjects.length() == 0) return;
        for (int i = 0; i < jsonObjects.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonObjects.opt(i);
            ProductCropEntity levelEntity = new ProductCropEntity();
            levelEntity.setName(jsonObject.optString("Name"));
            levelEntity.setId(jsonObject.optInt("Id"));
            listCrop.add(levelEntity);
        }
    }

    /**
     * 关闭显示的dialog
     */
    private void closeShowDialog() {
        // Dismissing also fires the dialog's dismiss listener; mDialog is set to null so a
        // dismissed dialog is not dismissed again.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The arrows are reset even when no dialog is showing; this needs getView(), so it must
        // run while the view exists.
        resetIndicatorArrow();
    }

    /**
     * 重置指示箭头的状态
     */
    private void resetIndicatorArrow() {
        // All four arrows are reset whichever dialog was open; the layout must contain all four
        // ids, including those of hidden bars.
        ImageView imageView = (ImageView) getView().findViewById(R.id.imv_product_category_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_bottom);

        imageView = (ImageView) getView().findViewById(R.id.imv_product_state_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_bottom);

        imageView = (ImageView) getView().findViewById(R.id.imv_product_tags_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_bottom);

        imageView = (ImageView) getView().findViewById(R.id.imv_product_crop_arrow);
        imageView.setImageResource(R.drawable.ic_arrow_bottom);
    }

    /**
     * NOTE ******* 基本点击事件区域 ****** NOTE
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txv_sure:
                    // Confirm reloads with the current mTags first and then closes the tag dialog.
                    loadUrl(mWebView);
                    closeShowDialog();
                    break;
                case R.id.txv_reset:
                    // Reset clears the tag selection and relabels the bar, but neither reloads nor
                    // closes; the next confirm sends no tags.
                    mTags = "";
                    mListSelectTags.clear();
                    mTxvTags.setText("更多");
                    if (null != mAdapterTagsLevelTwo) {
                        // Each adapter gets an empty selection and no position, and is told to
                        // redraw.
                        mAdapterTagsLevelTwo.setSelectPosition(-1, new ArrayList<ProductTagsEntity>(), false);
                        mAdapterTagsLevelTwo.notifyDataSetChanged();
                    }
                    if (null != mAdapterTagsLevelOne) {
                        mAdapterTagsLevelOne.setSelectPosition(-1, new ArrayList<ProductTagsEntity>(), true);
                        mAdapterTagsLevelOne.notifyDataSetChanged();
                    }
                    break;
                // Each filter bar opens its own dialog; tags, status and crop first wait for a
                // network response.
                case R.id.lin_product_category:
                    handleCategoryAction();
                    break;
                case R.id.lin_product_crop:
                    handleCropAction();
                    break;
                case R.id.lin_product_tags:
                    handleTagAction();
                    break;
                case R.id.lin_product_state:
                    handleStatusAction();
                    break;
                case R.id.txv_product_search:
                    handleSearchAction();
                    break;
                default:
                    break;
            }
        }
    };
}
