/*
 * Lists one chef's dishes for one category (cid) in a paged pull-to-refresh list and lets the user
 * tick dishes into an order shared through the application's data map. onCreateView reads the
 * arguments and shared state once, updateData fetches the first page, and initView builds the
 * adapter whose row clicks add or remove dishes. Pull gestures go through listViewListener, which
 * reuses the paramsMap built by updateData, so updateData must run before any refresh or load
 * more. The selection lives in menuMap (cid to foodId to food name) and the running count in
 * totalDishedNumber, both written back to the data map after every toggle so other screens and
 * update() see them.
 */
package march.android.goodchef.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import march.android.goodchef.api.GCApi;
import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.GoodChefFragment;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.HttpResult;
import march.android.goodchef.constants.GCConstants;
import march.android.goodchef.listenner.OnChooseDishes;
import march.android.goodchef.parser.StringParser;
import march.android.goodchef.resultbean.ChefMenuResult;
import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.goodchef.utils.AnimUtils;
import march.android.goodchef.utils.ImageOptions;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.listenner.OnHttpResultListener;
import march.android.utils.L;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.listview.XListView;

/**
 * 厨神菜谱界面
 */
public class ChefMenuFragment extends GoodChefFragment {

    private View rootView;
    private int  chefId;  //厨神Id
    public static final String CHEF_ID = "chefId";
    public static final String CID = "cid";
    /**
     * Last page requested; load more raises it before its request and a failed load lowers it
     * back.
     */
    private int page = 1;
    private XListView listView;
    private List<ChefMenuBean> list;
    private CommonAdapter<ChefMenuBean> adapter;
    private RequestQueue queue;
    /**
     * Page total from the last successful reply; load more stays enabled while page < pageCount.
     */
    private int pageCount = 1;
    private Map<String, Object> paramsMap;
    private ImageView imageView;
    private AnimUtils animUtils;
    /**
     * Upper bound for alreadyNum, read from the arguments under TOTAL_DISHES; clicks that would
     * pass it are refused.
     */
    private int totalDishes;
    private GoodChefApplication application;
    public HashMap<Integer ,HashMap<Integer,String>> menuMap;   //厨神界面维护的本地HashMap
    private HashMap<Integer,String>  itemHashMap;     //当前菜系的HashMap
    public static final String TOTAL_DISHES="totalDishes";  //最多可选择的菜数
    private int alreadyNum;  //当前已选择的菜数
    private OnChooseDishes listener;
    private int cid;
    /**
     * Tells the shared requestCallback whether to replace list (refresh) or append to it (load
     * more).
     */
    private boolean isRefresh;




    @SuppressLint("UseSparseArrays")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so arguments, shared state and the first
        // load are read only when the view is first built.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_chef_menu, container,false);
            chefId = this.getArguments().getInt(CHEF_ID);
            cid = this.getArguments().getInt(CID);
            totalDishes = this.getArguments().getInt(TOTAL_DISHES);
            application = (GoodChefApplication) getActivity().getApplication();
            // The data map must already hold a map under menuMap and an Integer under
            // totalDishedNumber; a missing count would throw when unboxed.
            menuMap = (HashMap<Integer, HashMap<Integer, String>>) application.getDataMap().get("menuMap");
            alreadyNum = (Integer) application.getDataMap().get("totalDishedNumber");
            itemHashMap =menuMap.get(cid);
            // A category with no picks yet gets an empty map, which enters menuMap only when a
            // dish is first toggled.
            if(itemHashMap ==null){
                itemHashMap =new HashMap<>();
            }
            listView = (XListView) rootView.findViewById(R.id.listView);
            listView.setPullRefreshEnable(true);   //设置可以下拉刷新
            animUtils = new AnimUtils(getActivity(), GCConstants.shopCar);    //添加动画
            updateData();
        }

        return rootView;
    }

    @Override
    public void updateData() {
        // The queue is created once and stopped in onDestroy.
        if(queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        // paramsMap is kept in a field because the refresh and load-more handlers change only its
        // page entry and resend it.
        paramsMap = new HashMap<>();
        paramsMap.put("chefId",chefId);
        paramsMap.put("cid",cid);
        paramsMap.put("page",page);
        // Only page 1 is fetched here. Each reply, or a failure, builds a fresh adapter in initView.
        ChefInterfaces.getChefMenuList(paramsMap, new RequestCallback<ChefMenuResult>() {
            @Override
            protected void onSuccess(ChefMenuResult result) {
                // An unsuccessful reply builds no adapter here.
                if(result.isSuccess()){
                    pageCount = result.getMenuPageCount();
                    list = result.getChefMenuBeans();
                    initView();
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                // A failed first load still gets an adapter over an empty list, so later appends
                // in load more have a list to add to.
                list = new ArrayList<>();
                initView();
            }
        });
    }

    //设置数据
    private void initView() {
        // A fresh adapter is made on each call; rows read itemHashMap at bind time, so update()
        // can redraw the tick marks with notifyDataSetChanged.
        adapter = new CommonAdapter<ChefMenuBean>(getActivity(),list,R.layout.fragment_chef_men_item) {
            @Override
            public void convert(ViewHolder holder, int position, final ChefMenuBean item) {
                holder.setText(R.id.food_name,item.getFoodName());
                holder.setText(R.id.order_num,item.getOrderN() + "人预订过");
                // The speciality badge shows only when the flag is exactly 1; any other value
                // hides it.
                if(item.getIsSpeciality()==1){
                    holder.getViewById(R.id.is_speciality).setVisibility(View.VISIBLE);
                }else{
                    holder.getViewById(R.id.is_speciality).setVisibility(View.GONE);
                }
                ImageView foodImageView = (ImageView) holder.getViewById(R.id.food_image);
                // The picture URL is GCApi.IP with the item's path appended, so the path must be
                // relative to that base.
                ImageLoader.getInstance().displayImage(GCApi.IP + item.getFoodPicUrl(), foodImageView, ImageOptions.chefMenuFood());
                final ImageView selected = (ImageView) holder.getViewById(R.id.selected);
                // The tick mark is set on every bind from itemHashMap, so a reused row does not
                // keep the previous item's state.
                if(itemHashMap.get(item.getFoodId())!=null){
                    selected.setVisibility(View.VISIBLE);
                }else{
                    selected.setVisibility(View.INVISIBLE);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView image = (ImageView) v.findViewById(R.id.selected);
                        // A click toggles: a dish already in itemHashMap is removed, otherwise it
                        // is added if the limit allows.
                        if(itemHashMap.get(item.getFoodId())!=null){
                            itemHashMap.remove(item.getFoodId());
                            // Writing menuMap and the count back to the data map after each change
                            // keeps other screens and update() in step with this page.
                            menuMap.put(cid,itemHashMap);
                            application.getDataMap().put("menuMap",menuMap);
                            image.setVisibility(View.INVISIBLE);
                            // listener must be set through setListener before any click, as it is
                            // called without a null check.
                            listener.onDishRemoved();
                            alreadyNum--;
                            application.getDataMap().put("totalDishedNumber",alreadyNum);
                        }else{
                            // alreadyNum counts picks across all categories, so the limit is
                            // shared: with totalDishes 5 and 5 picks anywhere, this click only
                            // shows the toast.
                            if(alreadyNum==totalDishes){
                                ToastUtils.showShort(getActivity(),"最多只能选择" + totalDishes + "个菜");
                            }else{
                                itemHashMap.put(item.getFoodId(),item.getFoodName());
                                menuMap.put(cid,itemHashMap);
                                application.getDataMap().put("menuMap",menuMap);
                                image.setVisibility(View.VISIBLE);
                                // The animation starts from the food picture's position in the
                                // window and moves a new 10 by 10 dot drawn from chef_menu_point,
                                // using the AnimUtils built with GCConstants.shopCar.
                                int[] start_location = new int[2];
                                ImageView animImage = (ImageView) v.findViewById(R.id.food_image);
                                animImage.getLocationInWindow(start_location);
                                imageView = new ImageView(getActivity());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
                                imageView.setLayoutParams(params);
                                imageView.setImageResource(R.drawable.chef_menu_point);
                                listener.onDishAdded();
                                animUtils.setAnim(imageView,start_location); //开始执行动画
                                alreadyNum++;
                                application.getDataMap().put("totalDishedNumber",alreadyNum);
                            }
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        // For example, page 1 with pageCount 3 enables load more, while pageCount 1 disables it.
        listView.setPullLoadEnable(page < pageCount); //判断是否需要支持load more
    }

    /**
     * One listener and one requestCallback serve both gestures; isRefresh, set just before each
     * request, picks how the reply is merged.
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            // Refresh always restarts at page 1 and replaces the list.
            page = 1;
            paramsMap.put("page",page);
            ChefInterfaces.getChefMenuList(paramsMap,requestCallback);
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // page is raised before the request and onLoadFailed lowers it again, so from page 2 a
            // failed load of page 3 leaves page at 2.
            page++;
            paramsMap.put("page",page);
            ChefInterfaces.getChefMenuList(paramsMap,requestCallback);
        }


        private RequestCallback<ChefMenuResult> requestCallback = new RequestCallback<ChefMenuResult>() {
            @Override
            protected void onSuccess(ChefMenuResult result) {
                if(result.isSuccess()){
                    pageCount = result.getMenuPageCount();
                    if(isRefresh){
                        list = result.getChefMenuBeans();
                    }else{
                        // Appending relies on list already existing from updateData's reply or its
                        // failure path.
                        list.addAll(result.getChefMenuBeans());
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // Both indicators are stopped since this callback does not know which gesture
                    // started the request.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(page < pageCount);
                }else{
                    onLoadFailed();
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                onLoadFailed();
            }

            // A failed refresh leaves page at 1; only a failed load more undoes its increment.
            private void onLoadFailed() {
                if(!isRefresh){
                    page--;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        };

    };


    /**
     * Receives the add and remove notices sent from row clicks.
     */
    public void setListener(OnChooseDishes listener) {
        this.listener = listener;
    }

    /**
     * This re-reads the shared selection and count after another screen changed them. adapter must
     * already exist, which needs the first load to have ended.
     */
    public void update(){
        menuMap = (HashMap<Integer, HashMap<Integer, String>>) application.getDataMap().get("menuMap");
        alreadyNum = (Integer) application.getDataMap().get("totalDishedNumber");
        // Same fallback as onCreateView: a category without picks reads as an empty map.
        itemHashMap =menuMap.get(cid);
        if(itemHashMap ==null){
            itemHashMap =new HashMap<>();
        }
        // Rebinding the visible rows re-reads itemHashMap for their tick marks.
        adapter.notifyDataSetChanged();
    }


    private OnHttpResultListener httpResultListenner = new OnHttpResultListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onHttpResult(String result) {
            L.i(result);
            HttpResult<List<ChefMenuBean>> httpResult = StringParser.getMenu(result);
            if(httpResult!=null&&httpResult.getCode().equals("200")){
                pageCount = httpResult.getTotalCount();
                if(isRefresh){
                    list = httpResult.getT();
                }else{
                    list.addAll(httpResult.getT());
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setPullLoadEnable(page<pageCount);
            }
        }

        @Override
        public void onHttpError(VolleyError error) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in updateData.
        if (queue != null) {
            queue.stop();
        }
    }
}
