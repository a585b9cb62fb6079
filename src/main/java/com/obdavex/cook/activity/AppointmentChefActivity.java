/*
 * Runs the booking screen for a chef appointment: the user picks a service time, an address and a
 * cuisine with a combo, adds remarks by typing, tapping note chips or speaking, and then submits
 * the order. onCreate reads optional extras, wires the views and fetches the cuisines, combos and
 * note suggestions that feed the combo controller and the note grid. The time picker, the address
 * result and the combo picker each store their value and call loadMatchedChefs, which only queries
 * once all three are set and no chef was passed in. A chef passed in through the starting intent
 * or through onNewIntent is shown in the single-chef panel instead of the matched grid. A
 * successful submit hands the result to HomePayActivity and closes this screen.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.NoteAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AppointmentOrderResult;
import com.obdavex.cook.http.result.BaseInfoResult.CuisineEntityData;
import com.obdavex.cook.http.result.ChefListResult;
import com.obdavex.cook.http.result.SubmitOrderSimpleResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.ComboData;
import com.obdavex.cook.http.result.data.NoteData;
import com.obdavex.cook.http.result.data.QueryChefParamsData;
import com.obdavex.cook.http.result.data.UserAddrData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.AddressFormatter;
import com.obdavex.cook.utils.CuisineIconUtil;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.utils.HomeComboController;
import com.obdavex.cook.utils.ImageOptions;
import com.obdavex.cook.utils.SpeechTextUtil;
import com.obdavex.cook.utils.TimePickerDialog;
import com.obdavex.cook.view.CustomClearEditText;
import com.obdavex.cook.view.NoScrollGridView;
import march.android.widget.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own click, combo-selection and time-picker listener, so every user choice
 * comes back through the methods below.
 */
public class AppointmentChefActivity extends AppBarActivity
        implements View.OnClickListener, HomeComboController.ComboSelectListener, TimePickerDialog.TimePickerListener
{
    private TextView timeText;
    private TextView addressText;
    private TextView comboTypeText;
    private GridView noteGridView;
    CustomClearEditText remarkEdit;

    private View matchChefLayout;
    private GridView chefGridView;
    private LinearLayout moreChefLayout;
    private TextView matchNumText;

    private TextView orderText;
    private ImageView soundButton;

    private View matchOneChefLayout;
    private RoundImageView chefAvatar;
    private TextView chefNameText;
    private TextView reserveNumText;
    private RatingBar chefRatingBar;
    private LinearLayout cookLayout;

    /**
     * orderTime is the value sent to the server and showTime is only displayed; both stay empty
     * until the intent or the time picker fills them, and an empty orderTime blocks both ordering
     * and chef matching.
     */
    private String orderTime = "", showTime = "";
    /**
     * Kept unless the intent supplies "chooseFoodType", and sent unchanged with the order.
     */
    private String chooseFoodType = "3";
    /**
     * Taken from the "dishesIdString" extra and sent as greensIdStr; it stays empty when no extra
     * is given.
     */
    private String dishIds = "";

    private BaseListAdapter<ChefData> chefAdapter;
    NoteAdapter noteAdapter;
    /**
     * This same list instance is handed to noteAdapter, so it is refilled in place and the adapter
     * is then notified.
     */
    List<NoteData> notes = new ArrayList<>();

    private UserAddrData userAddress;
    private CuisineEntityData cuisine;
    private ComboData combo;
    private boolean buyIngredients;

    /**
     * When non-null, chef matching is skipped and its chefId is sent with the order; when null the
     * order carries an empty chefId.
     */
    private ChefData selectedChef;

    private HomeComboController comboController;
    private TimePickerDialog timePicker;
    private HashMap<String, String> orderParams = new LinkedHashMap<String, String>();

    private RecognizerDialog recognizerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_appoint);
        setAppBarTitle("预约厨师");

        // Every extra is optional; a missing one leaves the field default, and showTime is only
        // read when "orderTime" is present.
        Intent intent = getIntent();
        if (intent.hasExtra("orderTime"))
        {
            orderTime = intent.getStringExtra("orderTime");
            showTime = intent.getStringExtra("showTime");
        }
        if (intent.hasExtra("chooseFoodType"))
        {
            chooseFoodType = intent.getStringExtra("chooseFoodType");
        }
        if (intent.hasExtra("dishesIdString"))
        {
            dishIds = intent.getStringExtra("dishesIdString");
        }
        // This is null when the extra is absent, which lets loadMatchedChefs run later.
        selectedChef = (ChefData) intent.getSerializableExtra("selectedChef");

        timeText = (TextView) findViewById(R.id.time);
        addressText = (TextView) findViewById(R.id.address);
        comboTypeText = (TextView) findViewById(R.id.combo_type);
        noteGridView = (GridView) findViewById(R.id.noteGridView);
        remarkEdit = (CustomClearEditText) findViewById(R.id.remark);

        matchChefLayout = findViewById(R.id.match_chef);
        // These lookups are scoped to the match_chef container, so its ids only need to be unique
        // inside that panel.
        chefGridView = (NoScrollGridView) matchChefLayout.findViewById(R.id.gridView);
        moreChefLayout = (LinearLayout) matchChefLayout.findViewById(R.id.more_chef);
        matchNumText = (TextView) matchChefLayout.findViewById(R.id.match_num);

        orderText = (TextView) findViewById(R.id.order);
        soundButton = (ImageView) findViewById(R.id.sound);

        matchOneChefLayout = findViewById(R.id.match_one_chef);
        chefAvatar = (RoundImageView) findViewById(R.id.roundImageView);
        chefNameText = (TextView) matchOneChefLayout.findViewById(R.id.chef_name);
        reserveNumText = (TextView) matchOneChefLayout.findViewById(R.id.reserve_num);
        chefRatingBar = (RatingBar) matchOneChefLayout.findViewById(R.id.ratingBar);
        cookLayout = (LinearLayout) matchOneChefLayout.findViewById(R.id.cook);

        // The dialog is built once and reused on every press of the sound button; recognized text
        // reaches remarkEdit through speechListener, which is already assigned because field
        // initializers run before onCreate.
        recognizerDialog = new RecognizerDialog(this, null);
        recognizerDialog.setParameter("domain", "iat");
        recognizerDialog.setParameter("language", "zh_cn");
        recognizerDialog.setParameter("accent", "mandarin ");
        recognizerDialog.setListener(speechListener);

        // Without a passed-in time the layout's own placeholder text stays visible.
        setTextIfNotEmpty(timeText, showTime);

        timeText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        comboTypeText.setOnClickListener(this);
        moreChefLayout.setOnClickListener(this);
        orderText.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        // Clearing the remark by hand also clears the selected flag on every note chip, so the
        // chips no longer match the empty text.
        remarkEdit.setTextClearListener(new CustomClearEditText.TextClearListener()
        {
            @Override
            public void onTextCleared()
            {
                for (NoteData data : noteAdapter.noteList)
                {
                    data.selected = false;
                }
            }
        });

        // A tapped note is appended to the remark: as-is when the trimmed remark is empty, behind
        // a comma otherwise, and not at all if the remark already contains it; for example "less
        // spicy" plus a tap on "no onion" gives "less spicy,no onion", and a second tap changes
        // nothing.
        NoteAdapter.NoteClickListener noteClickListener = new NoteAdapter.NoteClickListener()
        {
            @Override
            public void onNoteClick(NoteData data)
            {
                String oldText = remarkEdit.getText().toString().trim();
                String newText = data.content;
                if (TextUtils.isEmpty(oldText))
                {
                    remarkEdit.append(data.content);
                } else if (!oldText.contains(newText))
                {
                    remarkEdit.append("," + data.content);
                }
            }
        };

        noteAdapter = new NoteAdapter(this, notes, noteClickListener);
        noteGridView.setAdapter(noteAdapter);

        // 消费偏好和留言
        int userId = UserSession.getUserId();
        // Loads the cuisines, combos and note suggestions for this user; unlike the submit
        // callback it passes null instead of a message text.
        HttpCallback orderCallback = new HttpCallback(this, null)
        {
            @Override
            public void onSuccess(BaseResult baseResult)
            {
                // The cast holds because the request below names AppointmentOrderResult.class as
                // the result type.
                AppointmentOrderResult result = (AppointmentOrderResult) baseResult;
                super.onSuccess(result);
                if (ResultUtils.isSuccess(AppointmentChefActivity.this, result))
                {
                    // 匹配厨师
                    showSelectedChef();

                    // 消费偏好
                    HomeComboController controller = getComboController();
                    // The controller is created lazily, so the server lists go into the same
                    // instance that the combo_type click later shows.
                    List<CuisineEntityData> cuisines = result.cuisines;
                    List<ComboData> combos = result.combos;
                    controller.cuisines = cuisines;
                    controller.combos = combos;

                    // 留言
                    List<String> noteTexts = result.notes;
                    // Clearing before rebuilding keeps a repeated load from duplicating chips, and
                    // every rebuilt note starts unselected.
                    notes.clear();
                    for (String txt : noteTexts)
                    {
                        NoteData data = new NoteData();
                        data.content = txt;
                        data.selected = false;
                        notes.add(data);
                    }
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error)
            {
                super.onFailure(error);
            }
        };
        // The request runs asynchronously, so views set up above may be used before this result
        // arrives.
        HttpRequest.request(ApiUrls.APPOINTMENT_INFO, AppointmentOrderResult.class,
                new RequestParams().put("userId", userId), orderCallback);
    }

    /**
     * A null or empty text leaves the view's current text untouched.
     */
    private static void setTextIfNotEmpty(TextView view, String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            view.setText(text);
        }
    }

    /**
     * Created on first use and then shared by onClick and the info callback, so the picker always
     * has the lists received from the server.
     */
    final HomeComboController getComboController()
    {
        if (comboController == null)
        {
            comboController = new HomeComboController(this, this);
        }
        return comboController;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.time:
                // The picker is built once and reused; the chosen time comes back through
                // onTimeSelected.
                if (timePicker == null)
                {
                    timePicker = new TimePickerDialog(this, this);
                }
                timePicker.dialog.show();
                break;

            case R.id.address:
                intent = new Intent(this, AddressListActivity.class);
                // The same value 1010 is passed as "fromPage" and as the request code that
                // onActivityResult checks for.
                intent.putExtra("fromPage", 1010);
                startActivityForResult(intent, 1010);
                break;

            case R.id.combo_type:
                getComboController().show();
                break;

            case R.id.sound:
                orderParams.clear();
                recognizerDialog.show();
                ToastUtils.show(R.string.text_begin);
                break;

            case R.id.order:
                // Checks run in the order time, address, cuisine, and only the first missing item
                // is reported in a toast.
                boolean valid = true;
                if (TextUtils.isEmpty(orderTime))
                {
                    valid = false;
                    ToastUtils.show("请选择服务时间");
                } else if (userAddress == null)
                {
                    valid = false;
                    ToastUtils.show("请添加常用地址");
                } else if (cuisine == null)
                {
                    valid = false;
                    ToastUtils.show("请添加就餐信息");
                }
                if (valid)
                {
                    // Declared final so that the submit callback can forward the same city id to
                    // the payment screen.
                    final String cityId = String.valueOf(userAddress.cityId);
                    RequestParams params = new RequestParams();
                    // isFood is 1 when ingredients are to be bought and 0 otherwise; the remark is
                    // sent untrimmed.
                    params.put("userId", UserSession.getUserId())
                            .put("chefId", selectedChef == null ? "" : selectedChef.chefId)
                            .put("orderTime", orderTime)
                            .put("uaid", userAddress.uaid)
                            .put("cityId", cityId)
                            .put("cuisineId", cuisine.cuisineId)
                            .put("packageId", combo.comboId)
                            .put("isFood", buyIngredients ? 1 : 0)
                            .put("orderNote", remarkEdit.getText().toString())
                            .put("greensIdStr", dishIds)
                            .put("chooseFoodType", chooseFoodType);
                    HttpCallback submitOrderCallback = new HttpCallback(this, "正在提交订单")
                    {
                        @Override
                        public void onSuccess(BaseResult baseResult)
                        {
                            SubmitOrderSimpleResult result = (SubmitOrderSimpleResult) baseResult;
                            super.onSuccess(result);
                            // On success the payment screen receives the whole result plus cityId,
                            // and finish() keeps Back from returning to this filled form; any
                            // other result shows the server message in a dialog with a single
                            // confirm button.
                            if (ResultUtils.isSuccess(AppointmentChefActivity.this, result))
                            {
                                Intent intent = new Intent(AppointmentChefActivity.this, HomePayActivity.class);
                                intent.putExtra("submitOrder", result);
                                intent.putExtra("submitOrderCityId", cityId);
                                startActivity(intent);
                                finish();
                            } else
                            {
                                DialogUtils.showDialog(AppointmentChefActivity.this, "提示", result.message, "确认", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                }, null, null);
                            }
                        }

                        @Override
                        public void onFailure(RequestError error)
                        {
                            super.onFailure(error);
                        }
                    };
                    HttpRequest.request(ApiUrls.SUBMIT_ORDER, SubmitOrderSimpleResult.class, params, submitOrderCallback);
                }
                break;

            case R.id.more_chef:
                // The chef-list query is built from the current choices, with orderTime going into
                // orderBy and the cuisine id into chefType; cuisine and userAddress are read here
                // without null checks.
                intent = new Intent(this, MatchedChefListActivity.class);

                QueryChefParamsData data = new QueryChefParamsData();
                data.orderBy = orderTime;
                data.chefType = this.cuisine.cuisineId;
                data.cityId = String.valueOf(this.userAddress.cityId);
                data.areaId = this.userAddress.areaId;
                data.queryUserId = UserSession.getUserId();
                intent.putExtra("queryData", data);

                startActivity(intent);
                break;
        }
    }

    @Override
    public final void onTimeSelected(String showTime, String orderTime)
    {
        this.orderTime = orderTime;
        setTextIfNotEmpty(timeText, showTime);
        loadMatchedChefs();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // 匹配厨师
        selectedChef = (ChefData) intent.getSerializableExtra("selectedChef");
        if (intent.hasExtra("dishesIdString"))
        {
            dishIds = intent.getStringExtra("dishesIdString");
        }
        showSelectedChef();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result for request 1010 is handled; a cancelled address pick keeps the
        // previous address.
        if (requestCode == 1010 && resultCode == RESULT_OK)
        {
            userAddress = (UserAddrData) data.getSerializableExtra("addressData");
            // The shown address is the formatted city and area followed by the street address.
            addressText.setText(AddressFormatter.formatCityArea(userAddress.cityId, userAddress.areaId) + userAddress.address);
            loadMatchedChefs();
        }
    }

    @Override
    public final void onComboSelected(CuisineEntityData cuisine, ComboData combo, boolean buyIngredients)
    {
        this.cuisine = cuisine;
        this.combo = combo;
        this.buyIngredients = buyIngredients;
        comboTypeText.setText(cuisine.title + "  " + combo.comboName +
                "  " + (buyIngredients ? "代买食材" : "自备食材"));

        loadMatchedChefs();
    }

    /**
     * Does nothing until time, address and cuisine are all set, and also does nothing when a chef
     * was passed in; so each of the three setters can call it, and only the last of them actually
     * sends the query.
     */
    private void loadMatchedChefs()
    {
        if (!TextUtils.isEmpty(orderTime) && userAddress != null &&
                cuisine != null && selectedChef == null)
        {
            int userId = UserSession.getUserId();
            RequestCallback callback = new RequestCallback()
            {
                @Override
                public void onSuccess(BaseResult baseResult)
                {
                    ChefListResult result = (ChefListResult) baseResult;
                    if (ResultUtils.isSuccess(AppointmentChefActivity.this, result))
                    {
                        // 总共匹配这么多厨师
                        List<ChefData> chefs = result.chefList;
                        // totalNum is the server's total and can be larger than the list; with a
                        // total of 8 only the first three chefs are shown while the label reports
                        // 8, and with a total of 2 both are shown.
                        int totalNum = result.totalCount;
                        List<ChefData> dataList = new ArrayList<ChefData>(3);
                        if (totalNum > 3)
                        {
                            dataList.addAll(chefs.subList(0, 3));   // 只显示前3个
                        } else
                        {
                            dataList.addAll(chefs);
                        }

                        // An empty match leaves the panel and any earlier grid as they were.
                        if (dataList.size() > 0)
                        {
                            matchChefLayout.setVisibility(View.VISIBLE);
                            // Each load builds a new adapter, which replaces the previous grid
                            // contents instead of merging with them.
                            chefAdapter = new BaseListAdapter<ChefData>(AppointmentChefActivity.this,
                                    dataList, R.layout.activity_home_appoint_grid_view_item)
                            {
                                @Override
                                public void convert(ViewHolder holder, int position, ChefData data)
                                {
                                    holder.setText(R.id.textView, data.name);
                                    RoundImageView iconView = (RoundImageView) holder.getView(R.id.roundImageView);
                                    // The avatar URL is the image base URL followed by the chef's
                                    // avatar path.
                                    ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + data.avatar, iconView, ImageOptions.getAvatarOptions());
                                }
                            };
                            chefGridView.setAdapter(chefAdapter);

                            chefGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    ChefData data = (ChefData) parent.getItemAtPosition(position);
                                    Intent intent = new Intent(AppointmentChefActivity.this,
                                            ChefDetailActivity.class);
                                    intent.putExtra("chefData", data);
                                    startActivity(intent);
                                }
                            });

                            matchNumText.setText(getResources().getString(R.string.f1a_match2, totalNum));
                        }
                    }
                }

                // Failures are ignored, so the screen keeps whatever match it showed before, with
                // no message.
                @Override
                public void onFailure(RequestError error)
                {

                }
            };

            ApiRequests.queryChefList(cuisine.cuisineId, orderTime,
                    userAddress.cityId, userAddress.areaId,
                    userId, 0, 1, callback);
        }
    }

    /**
     * Hides the matched-chef grid, shows the single-chef panel and fills it; with no chef selected
     * it changes nothing.
     */
    final void showSelectedChef()
    {
        if (selectedChef != null)
        {
            matchChefLayout.setVisibility(View.GONE);
            matchOneChefLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + selectedChef.avatar, chefAvatar, ImageOptions.getAvatarOptions());
            chefNameText.setText(selectedChef.name);
            reserveNumText.setText("已服务" + selectedChef.serviceCount + "家");

            // The score string is parsed as a whole number, so "4" shows four stars.
            int ratingValue = Integer.parseInt(selectedChef.score);
            chefRatingBar.setRating(ratingValue);

            int padding = 10;
            // Old icons are removed first so that repeated calls, for example from onNewIntent,
            // don't stack cuisine icons.
            cookLayout.removeAllViews();
            List<CuisineEntityData> cuisines = selectedChef.cuisines;
            for (int i = 0; i < cuisines.size(); ++i)
            {
                CuisineEntityData data = cuisines.get(i);
                ImageView iconView = CuisineIconUtil.createIconView(this, data, padding);
                cookLayout.addView(iconView, i);
            }
        }
    }

    private RecognizerDialogListener speechListener = new RecognizerDialogListener()
    {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b)
        {
            String resultString = recognizerResult.getResultString();
            resultString = SpeechTextUtil.parseResult(resultString);

            // Recognized text is appended to what is already in the remark, and the cursor is
            // moved to the end.
            remarkEdit.setText(remarkEdit.getText().toString() + resultString);
            remarkEdit.setSelection(remarkEdit.length());
        }

        @Override
        public void onError(SpeechError speechError)
        {
            // Recognition errors are only shown as a toast and leave the remark unchanged.
            ToastUtils.show(speechError.getPlainDescription(true));
        }
    };
}
