/*
 * Gson reads a kitchen's dishes from "data" into three lists, "package", "special" and "common",
 * all made of the same DishEntity type. Each DishEntity mixes server fields with app-side ones
 * (quantity, remark, selected, rice and itemType) that the app sets locally. DishEntity is
 * Parcelable so it can pass between Android components. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. Several getters and setters are aliases that
 * touch one field under another name.
 */
package com.obdavex.cook.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DishesListResult extends BaseResult {
    @SerializedName("data")
    private DishListEntity data;

    public DishListEntity getData() {
        return data;
    }

    public static class DishListEntity extends BaseData {
        /**
         * "package" is a Java keyword, hence the field name packages.
         */
        @SerializedName("package")
        private List<DishEntity> packages;
        @SerializedName("special")
        private List<DishEntity> specials;
        @SerializedName("common")
        private List<DishEntity> commons;

        public List<DishEntity> getPackages() {
            return packages;
        }

        public List<DishEntity> getSpecials() {
            return specials;
        }

        public List<DishEntity> getCommons() {
            return commons;
        }

        /** Same as {@link #getPackages()}: the bento dishes. */
        public List<DishEntity> getBentoList() {
            return packages;
        }

        /** Same as {@link #getSpecials()}. */
        public List<DishEntity> getSpecialList() {
            return specials;
        }

        /** Same as {@link #getCommons()}: the small dishes. */
        public List<DishEntity> getSmallList() {
            return commons;
        }

        /**
         * Both Gson and the Parcel constructor build instances. A new field therefore needs a
         * SerializedName if the server sends it, and matching lines in writeToParcel and
         * DishEntity(Parcel) if it must survive a parcel.
         */
        public static class DishEntity extends BaseData implements Parcelable {

            @SerializedName("cuisineId")
            private String cuisineId;
            /**
             * price is a float while stock and restStock are ints; a missing key reads as 0.
             */
            @SerializedName("price")
            private float price;
            @SerializedName("stock")
            private int stock;
            @SerializedName("restStock")
            private int restStock;
            @SerializedName("cuisineType")
            private String cuisineType;
            @SerializedName("cuisineCategory")
            private String cuisineCategory;
            @SerializedName("cuisineName")
            private String cuisineName;
            @SerializedName("coverImg")
            private String coverImg;
            @SerializedName("taste")
            private int taste;
            @SerializedName("stockDesc")
            private String stockDesc;

            /**
             * quantity, remark and selected have no SerializedName. Gson fills them only if the
             * JSON has keys of exactly these names; otherwise the app sets them through setters.
             */
            private int quantity;
            private String remark;
            /**
             * false is also the Java default, so this initializer gives the same value under
             * either constructor.
             */
            private boolean selected = false;
            /**
             * The rice bowl the kitchen screen adds to every order; not sent by the server.
             */
            private boolean rice;
            /**
             * How the kitchen screen shows the dish in its list; not sent by the server.
             */
            private String itemType;

            public String getStockDesc() {
                return stockDesc;
            }

            /**
             * Only some server fields have setters. cuisineType, cuisineCategory, coverImg, taste
             * and stockDesc keep whatever Gson or the parcel gave them.
             */
            public void setCuisineId(String cuisineId) {
                this.cuisineId = cuisineId;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setRestStock(int restStock) {
                this.restStock = restStock;
            }

            public void setCuisineName(String cuisineName) {
                this.cuisineName = cuisineName;
            }

            public String getCuisineId() {
                return cuisineId;
            }

            public float getPrice() {
                return price;
            }

            public int getRestStock() {
                return restStock;
            }

            public String getCuisineName() {
                return cuisineName;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public int getTaste() {
                return taste;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            /** Same as {@link #getQuantity()}: the portions in the cart. */
            public int getCount() {
                return quantity;
            }

            /** Same as {@link #setQuantity(int)}. */
            public void setCount(int count) {
                this.quantity = count;
            }

            /** Same as {@link #setCuisineId(String)}. */
            public void setId(String id) {
                this.cuisineId = id;
            }

            /** Same as {@link #setCuisineName(String)}. */
            public void setName(String name) {
                this.cuisineName = name;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public boolean isRice() {
                return rice;
            }

            public void setRice(boolean rice) {
                this.rice = rice;
            }

            public String getItemType() {
                return itemType;
            }

            public void setItemType(String itemType) {
                this.itemType = itemType;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            /**
             * Gson uses this no-arg constructor to create an instance before it sets the annotated
             * fields.
             */
            public DishEntity() {
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel holds no file descriptors.
                return 0;
            }

            /**
             * Writes twelve fields in a fixed order, with selected as one byte: 1 for true and 0
             * for false. stockDesc, rice and itemType are not written, so a copy read back has
             * null, false and null for them.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.cuisineId);
                dest.writeFloat(this.price);
                dest.writeInt(this.stock);
                dest.writeInt(this.restStock);
                dest.writeString(this.cuisineType);
                dest.writeString(this.cuisineCategory);
                dest.writeString(this.cuisineName);
                dest.writeString(this.coverImg);
                dest.writeInt(this.taste);
                dest.writeInt(this.quantity);
                dest.writeString(this.remark);
                dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            }

            /**
             * Reads the fields in exactly the order writeToParcel wrote them. Any mismatch would
             * shift every later value; swapping the float and the first int, for instance, would
             * read the price's bytes as stock.
             */
            public DishEntity(Parcel in) {
                this.cuisineId = in.readString();
                this.price = in.readFloat();
                this.stock = in.readInt();
                this.restStock = in.readInt();
                this.cuisineType = in.readString();
                this.cuisineCategory = in.readString();
                this.cuisineName = in.readString();
                this.coverImg = in.readString();
                this.taste = in.readInt();
                this.quantity = in.readInt();
                this.remark = in.readString();
                // Any nonzero byte counts as selected, which matches the 1 written for true.
                this.selected = in.readByte() != 0;
            }

            /**
             * Android looks up this static CREATOR field to rebuild DishEntity objects and arrays
             * from a Parcel.
             */
            public static final Parcelable.Creator<DishEntity> CREATOR = new Parcelable.Creator<DishEntity>() {
                @Override
                public DishEntity createFromParcel(Parcel source) {
                    return new DishEntity(source);
                }

                @Override
                public DishEntity[] newArray(int size) {
                    // Only allocates the array; its slots stay null until filled.
                    return new DishEntity[size];
                }
            };
        }
    }
}
