package march.android.goodchef.servicebean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import march.android.http.result.BaseData;

/**
 * 登录用户
 */
public class UserBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("userId")
    private int userId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("name")
    private String name;
    /**
     * 0 = ordinary user, 1 to 4 = VIP levels (silver, gold, platinum, diamond).
     */
    @SerializedName("userType")
    private int userType;
    /**
     * Balance in yuan.
     */
    @SerializedName("money")
    private float money;
    /**
     * Hash of the 6-digit service password; empty when none is set.
     */
    @SerializedName("password")
    private String password;
    /**
     * The default address as JSON text (keys city, area, name, phone, address, uaid). The server
     * may send it as a string or as an object; an object is kept as its JSON text.
     */
    @SerializedName("AddressEntity")
    @JsonAdapter(JsonTextAdapter.class)
    private String addressEntity;
    /**
     * 1 = something changed since the last look (red dot), 0 = nothing new.
     */
    @SerializedName("activityChange")
    private int activityChange;
    @SerializedName("orderChange")
    private int orderChange;
    @SerializedName("countOrder")
    private int countOrder;
    @SerializedName("countCoupon")
    private int countCoupon;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddressEntity() {
        return addressEntity;
    }

    public void setAddressEntity(String addressEntity) {
        this.addressEntity = addressEntity;
    }

    public int getActivityChange() {
        return activityChange;
    }

    public void setActivityChange(int activityChange) {
        this.activityChange = activityChange;
    }

    public int getOrderChange() {
        return orderChange;
    }

    public void setOrderChange(int orderChange) {
        this.orderChange = orderChange;
    }

    public int getCountOrder() {
        return countOrder;
    }

    public void setCountOrder(int countOrder) {
        this.countOrder = countOrder;
    }

    public int getCountCoupon() {
        return countCoupon;
    }

    public void setCountCoupon(int countCoupon) {
        this.countCoupon = countCoupon;
    }

    /**
     * Reads a string as it is, and any other JSON value (object, array, number) as its JSON text.
     */
    public static class JsonTextAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.STRING) {
                return in.nextString();
            }
            JsonElement element = JsonParser.parseReader(in);
            return element.toString();
        }
    }
}
