/*
 * A dialog pinned to the top of the screen lets the user search chefs by name and page through the
 * results in a pull-to-refresh list. The constructor sets up the window, a Volley queue, the
 * stored city and the logged-in user, then wires the views; the queue runs only between onStart
 * and onStop. Tapping the action button after typing calls getData, which builds the shared
 * paramsMap for page 1 and, on response, builds a new adapter through initListView. Pull down and
 * pull up then reuse that map with a new page number and share chefListCallback, which reads
 * pullStyle to tell a refresh from a load-more. Tapping a row stores the chef in the application
 * data map and opens the detail activity.
 */
package march.android.goodchef.utils.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.ChefListResult;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.edittext.CustomClearEditText;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;

public class SearchChefController extends Dialog implements
        PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private RequestQueue queue;
    private GoodChefApplication application;
    private CustomLoadingController loadingController;
    private CustomClearEditText searchChefText;
    private TextView textView;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    /**
     * Fallback city used only when preferences hold no cityId; the constructor overwrites it with
     * the stored value.
     */
    private String cityId = "1";
    /**
     * Sent as 0 with every search; nothing in this class changes it.
     */
    private int areaId = 0;
    /**
     * page is the last requested page and pageCount the total the server reported; pull-up stays
     * enabled only while page < pageCount, so page 2 of 3 allows one more load and page 3 of 3
     * allows none.
     */
    private int page = 1;
    private int pageCount = 1;
    private UserBean userBean;

    private Map<String, Object> paramsMap;
    private List<ChefBean> list;
    private CommonAdapter<ChefBean> adapter;

    /**
     * Set to 1 by onRefresh and to 3 by onLoadMore just before each request, so chefListCallback
     * knows whether to replace or append; it is also handed to GoodChefUtils.loadFinish on errors.
     */
    private int pullStyle;

    /**
     * Builds a full-width dialog that a tap outside closes; userBean may be null when the
     * application data map holds no user, and getData then sends userId 0.
     */
    public SearchChefController(Activity activity) {
        super(activity, R.style.custom_dialog_base_style);
        this.activity = activity;
        this.setContentView(R.layout.dialog_search_chef);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(2);

        queue = Volley.newRequestQueue(activity);
        application = (GoodChefApplication) activity.getApplication();
        userBean = (UserBean) application.getDataMap().get("userBean");
        GCSPUtils gcspUtils = new GCSPUtils(activity);
        cityId = (String) gcspUtils.get("cityId", cityId);
        loadingController = new CustomLoadingController(activity, null, false);
        initSearchDialog();
    }

    /**
     * Starts the request queue when the dialog becomes visible, pairing with the stop in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        queue.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        queue.stop();
    }

    /**
     * At first the action button only dismisses; textWatcher swaps its click listener once the
     * field has text, and the soft input mode shows the keyboard on open and resizes the window
     * around it.
     */
    private void initSearchDialog() {
        searchChefText = (CustomClearEditText) findViewById(R.id.search_chef);
        textView = (TextView) findViewById(R.id.textView);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.listView);
        listView.setPullDownEnable(true);
        listView.setPullUpEnable(true);
        searchChefText.addTextChangedListener(textWatcher);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchChefController.this.dismiss();
            }
        });
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // The action button searches while there is input and cancels otherwise
    private TextWatcher textWatcher = new TextWatcher() {
        // Runs on every edit, so the click listener is replaced each time; whitespace-only input
        // still counts as text and is searched with an empty trimmed name.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                textView.setText("搜索");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            } else {
                textView.setText("取消");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchChefController.this.dismiss();
                    }
                });
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Resets the action button to its dismiss state, so a second tap closes the dialog instead of
     * repeating the search until the text changes again.
     */
    private void getData() {
        textView.setText("取消");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchChefController.this.dismiss();
            }
        });
        // paramsMap is only created here. onRefresh and onLoadMore write into it; a pull down before
        // the first search only ends the refresh.
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("chefType", 0);
        paramsMap.put("cityId", this.cityId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("chefName", searchChefText.getText().toString().trim());
        paramsMap.put("userId", userBean == null ? 0 : userBean.getUserId());
        paramsMap.put("isMyChef", 0);
        // A new search starts again at page 1.
        page = 1;
        paramsMap.put("page", page);

        // Uses its own callback rather than chefListCallback because no adapter exists before the
        // first search; both success and error rebuild the adapter via initListView, while
        // onFailure only defers to the superclass.
        ChefInterfaces.getChefList(paramsMap,
                new RequestUiLoadingCallback<ChefListResult>(activity, null,
                        false) {
                    @Override
                    protected void onSuccess(ChefListResult result) {
                        super.onSuccess(result);
                        if (result.isSuccess()) {
                            // Stored so initListView can decide whether pull-up is allowed.
                            pageCount = result.getPageCount();
                            list = result.getChefBeans();
                            initListView();
                        } else {
                            ToastUtils.showShort(activity, result.getMessage());
                            pageCount = 1;
                            list = new ArrayList<ChefBean>();
                            initListView();
                        }
                    }

                    @Override
                    protected void onFailure(RequestError error) {
                        super.onFailure(error);
                    }
                });
    }

    /**
     * Creates a new adapter over the current list on every call, so each search discards the
     * previous one; the clicked chef reaches ChefDetailActivity through the application data map
     * under key chefBean, not through intent extras.
     */
    private void initListView() {
        adapter = new CommonAdapter<ChefBean>(activity, list, R.layout.fragment_chef_item) {
            @Override
            public void convert(ViewHolder holder, int position, ChefBean item) {
                ConvertUtils.initChefList(activity, holder, position, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ChefBean chefBean = (ChefBean) parent.getItemAtPosition(position);
                application.getDataMap().put("chefBean", chefBean);
                Intent intent = new Intent(activity, ChefDetailActivity.class);
                activity.startActivity(intent);
            }
        });
        // page is 1 after a search, so pageCount 3 enables pull-up and pageCount 1 disables it.
        listView.setPullUpEnable(page < pageCount);
    }

    /**
     * Reloads page 1 with the parameters of the last search, including the name typed then rather
     * than the current text.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (paramsMap == null) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        page = 1;
        pullStyle = 1;
        paramsMap.put("page", page);
        ChefInterfaces.getChefList(paramsMap, chefListCallback);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the next page, for example 1 to 2, with the same search parameters; pullStyle 3
        // makes the callback append rather than replace.
        page++;
        pullStyle = 3;
        paramsMap.put("page", page);
        ChefInterfaces.getChefList(paramsMap, chefListCallback);
    }

    /**
     * Shared by refresh and load-more: on success it updates pageCount and pull-up, then replaces
     * the list for pullStyle 1 or appends otherwise, and finishes the matching indicator. An
     * unsuccessful, null or failed response clears the list, resets pageCount to 1 and lets
     * GoodChefUtils.loadFinish end whichever indicator pullStyle names.
     */
    private RequestCallback<ChefListResult> chefListCallback = new RequestCallback<ChefListResult>() {
        @Override
        protected void onSuccess(ChefListResult result) {
            if (result != null) {
                if (result.isSuccess()) {
                    pageCount = result.getPageCount();
                    listView.setPullUpEnable(page < pageCount);
                    if (pullStyle == 1) {
                        list = result.getChefBeans();
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        // Adds the new page to the rows kept from earlier pages, so 10 rows plus a
                        // page of 10 gives 20.
                        list.addAll(result.getChefBeans());
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    ToastUtils.showShort(activity, result.getMessage());
                    pageCount = 1;
                    list = new ArrayList<ChefBean>();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    GoodChefUtils.loadFinish(pullToRefreshLayout, pullStyle);
                }
            } else {
                ToastUtils.showShort(activity, "网络出错");
                pageCount = 1;
                list = new ArrayList<ChefBean>();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                GoodChefUtils.loadFinish(pullToRefreshLayout, pullStyle);
            }
        }

        @Override
        protected void onFailure(RequestError error) {
            ToastUtils.showShort(activity, "网络出错");
            pageCount = 1;
            list = new ArrayList<ChefBean>();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            GoodChefUtils.loadFinish(pullToRefreshLayout, pullStyle);
        }
    };
}
