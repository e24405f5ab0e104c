/*
 * Parcelable car type model built either by createFromResponse, which copies the API response
 * fields, or by the Parcel constructor used through CREATOR. Setters are private except setModel,
 * so after creation only the model can change from outside. writeToParcel and the Parcel
 * constructor must list the nine fields in the same order, or values land in the wrong fields when
 * unparceled.
 */
package am.aniplus.driver.model;

import am.aniplus.driver.api.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class CarType implements Parcelable {

    private int mId;
    private String mImageURL;
    private int mMinimal;
    private String mName;
    private String mBrand;
    private String mModel;
    private int mPriceForKM;
    private int mWaitingPrice;
    private int mSeats;

    /**
     * Private, so instances come only from createFromResponse or the parcel creator.
     */
    private CarType() {
        super();
    }

    public static CarType createFromResponse(Response.CarType carType) {
        CarType newCarType = new CarType();
        newCarType.setId(carType.id);
        newCarType.setImageURL(carType.image);
        newCarType.setMinimal(carType.minimal);
        newCarType.setName(carType.name);
        newCarType.setBrand(carType.brand);
        newCarType.setModel(carType.model);
        newCarType.setPriceForKM(carType.price_per_km);
        newCarType.setWaitingPrice(carType.waiting_price);
        // A seat count of zero or less is not copied, leaving mSeats at its default of 0.
        if (carType.seats > 0) newCarType.setSeats(carType.seats);
        return newCarType;
    }

    /**
     * Boxes the int field, so it never returns null.
     */
    public Integer getId() { return mId; }
    private void setId(Integer id) { this.mId = id; }

    public String getImageURL() { return mImageURL; }
    private void setImageURL(String url) { mImageURL = url; }

    public int getMinimal() { return mMinimal; }
    private void setMinimal(int minimal) { this.mMinimal = minimal; }

    public String getName() { return mName; }
    private void setName(String name) { this.mName = name; }

    public String getBrand() { return mBrand; }
    private void setBrand(String mBrand) { this.mBrand = mBrand; }

    public String getModel() { return mModel; }
    public void setModel(String mModel) { this.mModel = mModel; }

    public Integer getPriceForKM() { return mPriceForKM; }
    private void setPriceForKM(Integer priceForKM) { this.mPriceForKM = priceForKM; }

    public Integer getWaitingPrice() { return mWaitingPrice; }
    private void setWaitingPrice(Integer waitingPrice) { this.mWaitingPrice = waitingPrice; }

    public int getSeats() { return mSeats; }
    private void setSeats(int mSeats) { this.mSeats = mSeats; }

    private CarType(Parcel in) {
        this.mId = in.readInt();
        this.mImageURL = in.readString();
        this.mMinimal = in.readInt();
        this.mName = in.readString();
        this.mBrand = in.readString();
        this.mModel = in.readString();
        this.mPriceForKM = in.readInt();
        this.mWaitingPrice = in.readInt();
        this.mSeats = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild CarType objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {

        @Override
        public CarType createFromParcel(Parcel source) {
            return new CarType(source);
        }

        @Override
        public CarType[] newArray(int size) {
            return new CarType[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; Parcel.writeString accepts null and readString gives it back as
        // null.
        dest.writeInt(this.mId);
        dest.writeString(this.mImageURL);
        dest.writeInt(this.mMinimal);
        dest.writeString(this.mName);
        dest.writeString(this.mBrand);
        dest.writeString(this.mModel);
        dest.writeInt(this.mPriceForKM);
        dest.writeInt(this.mWaitingPrice);
        dest.writeInt(this.mSeats);
    }
}
