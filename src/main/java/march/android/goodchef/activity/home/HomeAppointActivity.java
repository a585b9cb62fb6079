/*
 * Runs the screen where a user books a chef: they pick a service time, an address and a meal,
 * optionally add notes by tapping presets, typing or speaking, and then submit the order. On
 * creation it reads shared objects through get, restores an earlier half-filled form from the
 * stored "appointParamsBean", and then loads the preset notes, cuisines and combos from the
 * server. The time and meal controllers call back into onResult and onMealSelected, and the
 * address screen returns through onActivityResult. Each of these three calls matchChef, which
 * searches for chefs only once time, address and cuisine are all set and no chef was chosen in
 * advance. submitOrder posts the form and opens the payment screen, and saveParamsData writes the
 * form back to the shared store before any screen that can lead back here is opened.
 */
package march.android.goodchef.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import march.android.goodchef.api.GCApi;
import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.activity.mine.MineAllAddressActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.AppointParamsBean;
import march.android.goodchef.bean.SubmitOrderSimpleEntity;
import march.android.goodchef.constants.GCConstants;
import march.android.goodchef.listenner.OnMealListenner;
import march.android.goodchef.listenner.OnTimeListenner;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AppointmentOrderBean;
import march.android.goodchef.resultbean.ChefListResult;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.NoteBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.CuisineUtils;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.ImageOptions;
import march.android.goodchef.utils.JsonParser;
import march.android.goodchef.utils.controller.HomeComboController;
import march.android.goodchef.utils.controller.HomeTimeController;
import march.android.http.RequestError;
import march.android.utils.KeyBoardUtils;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.edittext.CustomClearEditText;
import march.android.widget.gridview.NoScrollGridView;
import march.android.widget.imageview.RoundImageView;
import march.android.widget.listview.NoScrollListView;
import march.android.widget.relativelayout.CustomTitleView;
import march.android.widget.scrollview.CustomScrollView;

/**
 * @Title: HomeAppointActivity.java
 * @Description: 预约订单页面
 */
public class HomeAppointActivity extends GoodChefActivity implements View.OnClickListener, OnTimeListenner, OnMealListenner {

    /**
     * Reused for each screen this activity launches. Each launch overwrites it.
     */
    private Intent intent;
    /**
     * Preferences helper; submitOrder reads the order's "cityId" from it and falls back to "1".
     */
    private GCSPUtils utils;

    private TextView timeView, addressView;
    private TextView comboTypeView;
    private View matchChefView, matchOneChef;
    private NoScrollGridView gridView;
    private TextView matchNum;
    private LinearLayout moreChefLayout;
    private RoundImageView headImageView;
    private TextView chefName, reserveNum;
    private RatingBar ratingBar;
    private LinearLayout cookLayout;
    private CustomClearEditText remark;
    private NoScrollListView noteGridView;
    private TextView orderTextView;
    private ImageView soundImageView;

    /**
     * Adapter for the matched-chef grid. It stays null until initListView runs with at least one
     * chef.
     */
    private CommonAdapter<ChefBean> adapter;
    /**
     * The chefs shown in the grid, at most three of the search result.
     */
    private List<ChefBean> list;
    /**
     * Cuisine, combo and isFood are always set together, by onMealSelected or by the restored form
     * in setData.
     */
    private CuisineBean cuisineBean;
    private ComboBean comboBean;

    private UserBean userBean;
    private UserAddrBean userAddrBean;//常用地址信息
    private String cityName;// 订单城市名称
    private String areaName;// 订单区域名称
    private boolean isFood;//是否厨师代买食材
    private List<CityBean> cityBeans;

    //备注选项
    private List<NoteBean> noteBeans;
    /**
     * Even-indexed preset notes, shown in the first column of each row.
     */
    private List<NoteBean> noteBeans1;
    /**
     * Odd-indexed preset notes, shown in the second column. It holds the same number as noteBeans1
     * or one fewer.
     */
    private List<NoteBean> noteBeans2;
    private CommonAdapter<NoteBean> noteAdapter;

    /**
     * Read once from the shared store in setData and sent unchanged with the order.
     */
    private String greensIdStr = "";//选择的蔬菜id字符串
    /**
     * Defaults to 3 unless the shared store held a "chooseFoodType" value when setData ran.
     */
    private int chooseFoodType = 3;//厨师的选菜类型
    private String showTime = "";
    private String paramsTime = "";
    /**
     * A chef chosen before arriving here. While it is non-null, matchChef does no search, and
     * submitOrder sends its id as "chefId".
     */
    private ChefBean matchChefBean;
    private HomeTimeController timeController;

    private HomeComboController comboController;
    private Context ctx;
    private CustomScrollView scrollView;

    private RequestQueue queue;
    /**
     * Total match count reported by the chef search. It can exceed the three chefs kept in list.
     */
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_appoint);
        ctx = this;
        // userBean is taken as present: getData and submitOrder read its user id without a null
        // check.
        userBean = (UserBean) get("userBean");
        utils = new GCSPUtils(this);
        queue = Volley.newRequestQueue(this);
        // This activity is passed as both arguments. It implements the time and meal listener
        // interfaces whose callbacks, onResult and onMealSelected, appear below.
        timeController = new HomeTimeController(this, this);
        // City list used to turn an address's city and area ids into display names.
        cityBeans = (List<CityBean>) get("cityBeans");
        comboController = new HomeComboController(this, this);
        // Views must exist before setData writes into them, and the dialog must be built before
        // the sound button can be tapped. The server request comes last.
        initView();
        initRecognizerDialog();
        setData();
        getData();
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings({"unchecked"})
    private void initView() {
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f1_appoint);

        scrollView = (CustomScrollView) findViewById(R.id.scrollview);
        timeView = (TextView) findViewById(R.id.time);
        addressView = (TextView) findViewById(R.id.address);
        comboTypeView = (TextView) findViewById(R.id.combo_type);
        matchChefView = findViewById(R.id.match_chef);
        gridView = (NoScrollGridView) matchChefView.findViewById(R.id.gridView);
        moreChefLayout = (LinearLayout) matchChefView.findViewById(R.id.more_chef);
        matchNum = (TextView) matchChefView.findViewById(R.id.match_num);

        matchOneChef = findViewById(R.id.match_one_chef);
        headImageView = (RoundImageView) findViewById(R.id.roundImageView);
        chefName = (TextView) matchOneChef.findViewById(R.id.chef_name);
        reserveNum = (TextView) matchOneChef.findViewById(R.id.reserve_num);
        ratingBar = (RatingBar) matchOneChef.findViewById(R.id.ratingBar);
        cookLayout = (LinearLayout) matchOneChef.findViewById(R.id.cook);

        soundImageView = (ImageView) findViewById(R.id.sound);
        remark = (CustomClearEditText) findViewById(R.id.remark);
        // Returning false lets the field still take the touch normally, so focus and cursor
        // placement are unchanged; the listener only adds the keyboard and scroll.
        remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusRemarkField();
                return false;
            }
        });
        remark.addTextChangedListener(textWatcher);

        noteGridView = (NoScrollListView) findViewById(R.id.noteListView);

        orderTextView = (TextView) findViewById(R.id.order);
        timeView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        comboTypeView.setOnClickListener(this);
        moreChefLayout.setOnClickListener(this);
        soundImageView.setOnClickListener(this);
        orderTextView.setOnClickListener(this);
    }

    private void focusRemarkField() {
        KeyBoardUtils.getInstance(this).openKeybord(remark);
        final int[] location = new int[2];
        remark.getLocationInWindow(location);
        final int[] scrollLocation = new int[2];
        scrollView.getLocationInWindow(scrollLocation);
        final int offset = scrollView.getScrollY() + location[1] - scrollLocation[1];
        // Posted so the scroll runs after the current pass, once the keyboard request has been
        // handled. The offset is the field's y position within the scroll content plus 50 pixels.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, (offset + 50));
            }
        });
    }

    private void initRecognizerDialog() {
        // The null second argument means no init listener is attached. The parameters set plain
        // dictation in Mandarin Chinese.
        mIatDialog = new RecognizerDialog(this, null);
        mIatDialog.setParameter("domain", "iat");
        mIatDialog.setParameter("language", "zh_cn");
        mIatDialog.setParameter("accent", "mandarin ");
        mIatDialog.setListener(recognizerDialogListener);
    }

    /**
     * 科大讯飞语音配置
     */
    private RecognizerDialog mIatDialog;// 语音听写UI
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();// 用HashMap存储听写结果
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        public void onError(SpeechError error) {
            ToastUtils.showShort(HomeAppointActivity.this, error.getPlainDescription(true));
        }
    };

    /**
     * Each result callback appends its parsed text to the remark, whether or not it is the last
     * one, and then moves the cursor to the end.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        remark.setText(remark.getText().toString() + text);
        remark.setSelection(remark.length());
    }

    private void setData() {
        // Times passed in the launching intent are displayed only when both are non-empty. A
        // restored form below overrides them.
        showTime = getIntent().getStringExtra("showTime");
        paramsTime = getIntent().getStringExtra("paramsTime");
        if (showTime != null && !showTime.equals("") && paramsTime != null && !paramsTime.equals("")) {
            timeView.setText(showTime);
        }

        // The form stored by saveParamsData before leaving for the chef list or chef detail is
        // restored here. It fills time, address, meal and note text, but not the selected flags of
        // preset notes.
        if (get("appointParamsBean") != null) {
            AppointParamsBean bean = (AppointParamsBean) get("appointParamsBean");
            paramsTime = bean.getParamsTime();
            showTime = bean.getShowTime();
            timeView.setText(showTime);
            userAddrBean = bean.getUserAddrBean();
            // Labelled so that a matching area can exit both loops at once. When the city matches
            // but no area does, the plain break below still stops at that first city, and areaName
            // stays empty.
            cityName = "";
            areaName = "";
            n:
            for (CityBean cityBean : cityBeans) {
                // Integer.parseInt throws NumberFormatException if a stored city id is not a whole
                // number.
                if (Integer.parseInt(cityBean.getCityId()) == userAddrBean.getCityId()) {
                    cityName = cityBean.getCityName();
                    for (AreaBean areaBean : cityBean.getAreaBeans()) {
                        if (areaBean.getAreaId() == userAddrBean.getAreaId()) {
                            areaName = areaBean.getAreaName();
                            break n;
                        }
                    }
                    break;
                }
            }
            // City, area and street are joined with no separator, for example city "A", area "B"
            // and address "C" give "ABC".
            addressView.setText(cityName + areaName + userAddrBean.getAddress());
            cuisineBean = bean.getCuisineBean();
            comboBean = bean.getComboBean();
            isFood = bean.isFood();
            // The label reads cuisine title, two spaces, combo name, two spaces, then the
            // chef-buys or buy-yourself string chosen by isFood.
            comboTypeView.setText(cuisineBean.getTitle() + "  " + comboBean.getComboName() + "  " + (isFood ? getString(R.string.text_radio_button_chef_buy) : getString(R.string.text_radio_button_buy_self)));
            remark.setText(bean.getNoteText());
        }
        // These two values are removed once read, so they apply only to the first creation after
        // they were stored.
        if (get("chooseFoodType") != null) {
            chooseFoodType = (int) get("chooseFoodType");
            remove("chooseFoodType");
        }
        if (get("greensIdStr") != null) {
            greensIdStr = (String) get("greensIdStr");
            remove("greensIdStr");
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Clears the selected flag of every preset note whose text no longer appears anywhere in
        // the remark, so it can be tapped and appended again. This listener never sets a flag.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (noteBeans1 != null) {
                for (int i = 0; i < noteBeans1.size(); i++) {
                    if (s.toString().indexOf(noteBeans1.get(i).getNote()) == -1) {
                        noteBeans1.get(i).setOnclick(false);
                    }
                }
            }
            if (noteBeans2 != null) {
                for (int i = 0; i < noteBeans2.size(); i++) {
                    if (s.toString().indexOf(noteBeans2.get(i).getNote()) == -1) {
                        noteBeans2.get(i).setOnclick(false);
                    }
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void getData() {
        // This userId-only map stays in paramsMap until matchChef replaces it. Until then, the
        // more-chef button passes this map on.
        paramsMap = new HashMap<>();
        paramsMap.put("userId", userBean.getUserId());
        ChefInterfaces.appointmentOrder(paramsMap, new RequestUiLoadingCallback<AppointmentOrderBean>(ctx, null, false) {
            @Override
            protected void onSuccess(AppointmentOrderBean result) {
                super.onSuccess(result);
                // Notes and combos are filled only when the server reports success. On failure the
                // callback just defers to the base class.
                if (result.isSuccess()) {
                    List<String> notes = result.getNotes();
                    noteBeans = createNoteBeans(notes);
                    initNoteListView();
                    comboController.setData(result.getCuisineBeans(), result.getComboBeans());
                    comboController.create();
                    // The preselected chef is read only after the note list and combos are set up.
                    // setMatchChefBean then removes it from the store.
                    matchChefBean = (ChefBean) get("matchChefBean");
                    setMatchChefBean();
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Each preset note starts unselected. An empty input gives an empty list.
     */
    private List<NoteBean> createNoteBeans(List<String> notes) {
        List<NoteBean> noteList = new ArrayList<>();
        NoteBean note;
        for (String n : notes) {
            note = new NoteBean();
            note.setNote(n);
            note.setOnclick(false);
            noteList.add(note);
        }
        return noteList;
    }

    private void initNoteListView() {
        noteBeans1 = new ArrayList<>();
        noteBeans2 = new ArrayList<>();
        // Notes are dealt into two columns by index. For five notes a to e, the columns are [a, c,
        // e] and [b, d]. The i < size - 1 check keeps the odd last note without a partner.
        for (int i = 0; i < noteBeans.size(); i += 2) {
            noteBeans1.add(noteBeans.get(i));
            if (i < noteBeans.size() - 1)
                noteBeans2.add(noteBeans.get(i + 1));
        }
        // One row per first-column note. Both layouts store the row position as their tag, and
        // onClick uses the view id to decide which column list that index refers to.
        noteAdapter = new CommonAdapter<NoteBean>(this, noteBeans1, R.layout.activity_home_appoint_note_item) {
            @Override
            public void convert(ViewHolder holder, int position, NoteBean item) {
                holder.setText(R.id.textView1, item.getNote());
                LinearLayout layout1 = (LinearLayout) holder.getViewById(R.id.noteLayout1);
                layout1.setTag(position);
                layout1.setOnClickListener(HomeAppointActivity.this);
                LinearLayout layout2 = (LinearLayout) holder.getViewById(R.id.noteLayout2);
                // For the example above, row 2 has no second note because 2 is not below the size
                // 2 of noteBeans2, so its second layout is hidden and its click listener removed.
                if (position < noteBeans2.size()) {
                    layout2.setVisibility(View.VISIBLE);
                    holder.setText(R.id.textView2, noteBeans2.get(position).getNote());
                    layout2.setTag(position);
                    layout2.setOnClickListener(HomeAppointActivity.this);
                } else {
                    layout2.setVisibility(View.GONE);
                    holder.setText(R.id.textView2, "");
                    layout2.setOnClickListener(null);
                }
            }
        };
        noteGridView.setAdapter(noteAdapter);
    }

    @Override
    public void onClick(View v) {
        int position1, position2;
        switch (v.getId()) {
            case R.id.time:
                timeController.show();
                break;
            // Passes the current address id so the address screen can mark it. A value of 0 is
            // sent when no address has been chosen yet.
            case R.id.address: {
                intent = new Intent(this, MineAllAddressActivity.class);
                intent.putExtra("uaid", userAddrBean == null ? 0 : userAddrBean.getUaid());
                // GCConstants.REQUEST_CODE_ADDRESS is the request code onActivityResult checks for the address result.
                startActivityForResult(intent, GCConstants.REQUEST_CODE_ADDRESS);
            }
            break;
            case R.id.combo_type:
                comboController.show();
                break;
            case R.id.sound:
                // The result map is cleared each time the speech dialog opens. Recognised text is
                // appended to the remark by printResult.
                mIatResults.clear();
                mIatDialog.show();
                ToastUtils.showShort(this, getString(R.string.text_begin));
                break;
            case R.id.order:
                MobclickAgent.onEvent(this, "02chushi_yuyueSubmit");
                if (checkInfo())
                    submitOrder();
                break;
            // paramsMap is whichever map was built last: the userId-only map from getData, or the
            // full search filters from matchChef. The form is saved first so it can be restored
            // when returning here.
            case R.id.more_chef:
                if (paramsMap != null) {
                    saveParamsData();
                    put("matchParamsMap", paramsMap);
                    intent = new Intent(this, HomeMatchChefActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.noteLayout1:
                position1 = (int) v.getTag();
                // A note that is already selected is not appended again. Otherwise it is added,
                // after a comma when the trimmed remark is non-empty. For example, "less salt "
                // plus "no spice" becomes "less salt,no spice".
                if (!noteBeans1.get(position1).isOnclick()) {
                    noteBeans1.get(position1).setOnclick(true);
                    int length = remark.getText().toString().trim().length();
                    if (length == 0) {
                        remark.setText(noteBeans1.get(position1).getNote());
                    } else {
                        remark.setText(remark.getText().toString().trim() + "," + noteBeans1.get(position1).getNote());
                    }
                    // Setting the text fires the text watcher, which keeps this note selected
                    // because its text is now in the remark.
                    remark.setSelection(remark.length());
                }
                break;
            case R.id.noteLayout2:
                position2 = (int) v.getTag();
                if (!noteBeans2.get(position2).isOnclick()) {
                    noteBeans2.get(position2).setOnclick(true);
                    int length = remark.getText().toString().trim().length();
                    if (length == 0) {
                        remark.setText(noteBeans2.get(position2).getNote());
                    } else {
                        remark.setText(remark.getText().toString().trim() + "," + noteBeans2.get(position2).getNote());
                    }
                    remark.setSelection(remark.length());
                }
                break;
        }
    }

    /**
     * Checks run in the order time, address, cuisine, and only the first missing one is reported.
     * In the shown code, onMealSelected() and setData set comboBean together with cuisineBean.
     */
    private boolean checkInfo() {
        boolean isValid = false;
        if (TextUtils.isEmpty(paramsTime)) {
            ToastUtils.showShort(this, "请选择服务时间");
        } else if (userAddrBean == null) {
            ToastUtils.showShort(this, "请添加常用地址");
        } else if (cuisineBean == null) {
            ToastUtils.showShort(this, "请添加就餐信息");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * checkInfo has already ensured that time, address and cuisine are set. The chef id is sent as
     * an empty string when no chef was preselected, and isFood is sent as 1 or 0.
     */
    private void submitOrder() {
        String cityId = (String) utils.get("cityId", "1");
        Map<String, Object> orderParamsMap = new HashMap<>();
        orderParamsMap.put("userId", userBean.getUserId());
        orderParamsMap.put("chefId", matchChefBean == null ? "" : matchChefBean.getChefId());
        orderParamsMap.put("orderTime", paramsTime);
        orderParamsMap.put("uaid", userAddrBean.getUaid());
        orderParamsMap.put("cityId", cityId);
        orderParamsMap.put("cuisineId", cuisineBean.getCid());
        orderParamsMap.put("packageId", comboBean.getComboId());
        orderParamsMap.put("isFood", isFood ? 1 : 0);
        orderParamsMap.put("orderNote", remark.getText().toString());
        orderParamsMap.put("greensIdStr", greensIdStr);
        orderParamsMap.put("chooseFoodType", chooseFoodType);
        ChefInterfaces.submitOrderSimple(orderParamsMap, new RequestUiLoadingCallback<SubmitOrderSimpleEntity>(ctx, "正在提交订单...", false) {
            @Override
            protected void onSuccess(SubmitOrderSimpleEntity result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.isSuccess()) {
                        // The submit result is stored under "submitOrderBean" before the payment
                        // screen opens. A rejected order shows the server's message in a dialog
                        // instead.
                        put("submitOrderBean", result);
                        intent = new Intent(HomeAppointActivity.this, HomePayActivity.class);
                        startActivity(intent);
                    } else {
                        showDialog("提示", result.getMessage(), "确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
                    }
                } else {
                    ToastUtils.showShort(HomeAppointActivity.this, "网络失败");
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
                ToastUtils.showShort(HomeAppointActivity.this, "连接失败");
            }
        });
    }

    /**
     * 实现接口 展示时间
     */
    @Override
    public void onResult(String showTime, String paramsTime) {
        // Called by the time controller. Both time strings are kept: the display string goes on
        // screen and the parameter string goes into requests.
        this.paramsTime = paramsTime;
        this.showTime = showTime;
        timeView.setText(showTime);
        matchChef();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only successful results are handled. The chosen address arrives as a serializable
            // extra under "userAddrBean".
            Bundle bundle = data.getExtras();
            if (requestCode == GCConstants.REQUEST_CODE_ADDRESS) {
                userAddrBean = (UserAddrBean) bundle.getSerializable("userAddrBean");
                // Same lookup as in setData. Integer.parseInt throws NumberFormatException if a
                // city id is not a whole number. When no area matches, areaName stays empty.
                cityName = "";
                areaName = "";
                n:
                for (CityBean cityBean : cityBeans) {
                    if (Integer.parseInt(cityBean.getCityId()) == userAddrBean.getCityId()) {
                        cityName = cityBean.getCityName();
                        for (AreaBean areaBean : cityBean.getAreaBeans()) {
                            if (areaBean.getAreaId() == userAddrBean.getAreaId()) {
                                areaName = areaBean.getAreaName();
                                break n;
                            }
                        }
                        break;
                    }
                }
                addressView.setText(cityName + areaName + userAddrBean.getAddress());
                // A new address can complete the three inputs the chef search needs, so matching
                // is attempted again.
                matchChef();
            }
        }
    }

    /**
     * 实现接口 获取菜系、套餐及是否代买
     */
    @Override
    public void onMealSelected(CuisineBean cuisineBean, ComboBean comboBean, boolean isFood) {
        // Called by the meal controller with all three choices together, so cuisine and combo are
        // never set apart.
        this.cuisineBean = cuisineBean;
        this.comboBean = comboBean;
        this.isFood = isFood;
        comboTypeView.setText(cuisineBean.getTitle() + "  " + comboBean.getComboName() + "  " + (isFood ? getString(R.string.text_radio_button_chef_buy) : getString(R.string.text_radio_button_buy_self)));
        matchChef();
    }

    private void matchChef() {
        // The search runs only when time, address and cuisine are all set and no chef was
        // preselected. It requests the first page and excludes the user's own chefs (isMyChef 0).
        if (paramsTime != null && !paramsTime.equals("") && userAddrBean != null && cuisineBean != null && matchChefBean == null) {
            paramsMap = new HashMap<>();
            paramsMap.put("chefType", cuisineBean.getCid());
            paramsMap.put("orderTime", paramsTime);
            paramsMap.put("cityId", userAddrBean.getCityId());
            paramsMap.put("areaId", userAddrBean.getAreaId());
            paramsMap.put("userId", userBean.getUserId());
            paramsMap.put("isMyChef", 0);
            paramsMap.put("page", 1);
            ChefInterfaces.getChefList(paramsMap, new RequestUiLoadingCallback<ChefListResult>(ctx, "正在匹配厨师...", false) {
                @Override
                protected void onSuccess(ChefListResult result) {
                    super.onSuccess(result);
                    if (result != null) {
                        if (result.isSuccess()) {
                            list = new ArrayList<>();
                            // At most three chefs are kept for the grid. For example, with five
                            // returned, list holds the first three while number keeps the server's
                            // item count.
                            if (result.getChefBeans().size() > 3) {
                                for (int i = 0; i < 3; i++) {
                                    list.add(result.getChefBeans().get(i));
                                }
                            } else {
                                list.addAll(result.getChefBeans());
                            }
                            number = result.getItemCount();
                            initListView();
                        } else {
                            ToastUtils.showShort(HomeAppointActivity.this, result.getMessage());
                        }
                    } else {
                        ToastUtils.showShort(HomeAppointActivity.this, "网络错误");
                    }
                }

                @Override
                protected void onFailure(RequestError error) {
                    super.onFailure(error);
                }
            });
        }
    }

    /**
     * A preselected chef fills the single-chef card and is removed from the store so it applies
     * only once. Otherwise the card is hidden and reset to defaults.
     */
    private void setMatchChefBean() {
        if (matchChefBean != null) {
            remove("matchChefBean");
            matchOneChef.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(GCApi.IP + matchChefBean.getChefUrl(), headImageView, ImageOptions.chef());
            chefName.setText(matchChefBean.getChefName());
            reserveNum.setText("已服务" + matchChefBean.getReserveNum() + "家");
            // The score string is parsed as an integer, so a non-integer score throws
            // NumberFormatException.
            ratingBar.setRating(Integer.parseInt(matchChefBean.getScore()));
            cookLayout.removeAllViews();
            List<CuisineBean> cuisineBeans = matchChefBean.getCuisineBeans();
            for (int i = 0; i < cuisineBeans.size(); i++) {
                ImageView imageView = CuisineUtils.getImageView(this, cuisineBeans.get(i).getTitle(), 10);
                // Cuisine titles for which no icon is returned are skipped.
                if (imageView != null) cookLayout.addView(imageView);
            }
        } else {
            matchOneChef.setVisibility(View.GONE);
            headImageView.setImageResource(R.drawable.default_chef);
            chefName.setText("");
            reserveNum.setText("已服务0家");
            ratingBar.setRating(0);
            cookLayout.removeAllViews();
        }
    }

    /**
     * The note text is saved trimmed. setData reads this bean back under the same key when the
     * screen is created again.
     */
    private void saveParamsData() {
        AppointParamsBean bean = new AppointParamsBean();
        bean.setShowTime(showTime);
        bean.setParamsTime(paramsTime);
        bean.setUserAddrBean(userAddrBean);
        bean.setCuisineBean(cuisineBean);
        bean.setComboBean(comboBean);
        bean.setFood(isFood);
        bean.setNoteText(remark.getText().toString().trim());
        put("appointParamsBean", bean);
    }

    /**
     * 展示匹配到的厨师
     */
    private void initListView() {
        // With an empty result, nothing changes on screen, and any earlier grid and count stay as
        // they were.
        if (list.size() > 0) {
            matchChefView.setVisibility(View.VISIBLE);
            adapter = new CommonAdapter<ChefBean>(this, list, R.layout.activity_home_appoint_grid_view_item) {
                @Override
                public void convert(ViewHolder holder, int position, ChefBean item) {
                    holder.setText(R.id.textView, item.getChefName());
                    RoundImageView roundImageView = (RoundImageView) holder.getViewById(R.id.roundImageView);
                    ImageLoader.getInstance().displayImage(GCApi.IP + item.getChefUrl(), roundImageView, ImageOptions.chef());
                }
            };
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The form is saved and the tapped chef stored under "chefBean" before the
                    // detail screen opens.
                    saveParamsData();
                    ChefBean chefBean = (ChefBean) parent.getItemAtPosition(position);
                    put("chefBean", chefBean);
                    HomeAppointActivity.this.startActivity(new Intent(HomeAppointActivity.this, ChefDetailActivity.class));
                }
            });
            matchNum.setText(getResources().getString(R.string.f1a_match2, number));
            // Showing the grid clears any preselected chef and hides the single-chef card, so the
            // grid and the card are not shown together.
            matchChefBean = null;
            setMatchChefBean();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity's request queue is stopped before the base class tears down.
        queue.stop();
        super.onDestroy();
    }

}
