/*
 * Driver model with two separate ways of filling it: a single shared instance from getInstance,
 * updated in place by setDataFromResponse, and fresh standalone objects from driverFromResponse.
 * The two mappings copy different subsets of the same response type, so a field filled by one path
 * can stay at its default in objects made by the other. Even the rating is read from a different
 * response field on each path.
 */
package am.aniplus.driver.model;

import am.aniplus.driver.api.Response;

public class Driver {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final Driver sInstance = new Driver();

    private String mId;
    private String mToken;
    private String mFirstName;
    private String mLastName;
    private String mPhone;
    private String mImageURL;
    private int mMinimal;
    private int mPriceForKM;
    private int mWaitingPrice;
    /**
     * Boxed, unlike most other numeric fields, so it can hold null.
     */
    private Integer mCancelCount;
    private boolean mIsAniDriver;
    private Float mRating;
    private String mCarNumber;
    private int mCarTypeId;
    private String mCarBrand;
    private String mCarModel;
    private String mCarImageURL;
    private String mCarColor;
    private String mAmount;
    private int mOfficePercent;
    private int mNotPaid;
    private String mCarType;

    /**
     * Private, so the shared instance and driverFromResponse are the only creators.
     */
    private Driver() {}

    public static Driver getInstance() {
        return sInstance;
    }

    public static Driver driverFromResponse(Response.Driver driverResponse) {
        // Builds a new object separate from the shared instance; token, phone, prices, cancel
        // count and the ani-driver flag are not copied, so they stay null, zero or false.
        Driver driver = new Driver();
        driver.setId(driverResponse.id);
        driver.setFirstName(driverResponse.first_name);
        driver.setLastName(driverResponse.last_name);
        driver.setImageURL(driverResponse.image);
        driver.setCarImageURL(driverResponse.car_image);
        // Rating comes from avr_rating here but from driver_rating in setDataFromResponse.
        driver.setRating(driverResponse.avr_rating);
        driver.setCarBrand(driverResponse.driver_car_brand);
        driver.setCarModel(driverResponse.driver_car_model);
        driver.setCarNumber(driverResponse.car_number);
        driver.setCarTypeId(driverResponse.driver_car_type_id);
        driver.setAmount(driverResponse.amount);
        driver.setOfficePercent(driverResponse.office_percent);
        driver.setNotPaid(driverResponse.not_paid);
        driver.setCarType(driverResponse.car_type_name);
        if (driverResponse.car_color != null) {
            driver.setCarColor(driverResponse.car_color);
        }
        return driver;
    }

    /**
     * Overwrites this object's fields in place; car brand, model, image, color and type id are not
     * touched, so they keep whatever values they had.
     */
    public void setDataFromResponse(Response.Driver driverResponse) {
        mId = driverResponse.id;
        mToken = driverResponse.token;
        mFirstName = driverResponse.first_name;
        mLastName = driverResponse.last_name;
        mPhone = driverResponse.phone;
        mImageURL = driverResponse.image;
        mMinimal = driverResponse.minimal;
        mPriceForKM = driverResponse.price_per_km;
        mWaitingPrice = driverResponse.waiting_price;
        mCancelCount = driverResponse.cancel_count;
        // Only the value 1 means true; 0 or any other number gives false.
        mIsAniDriver = driverResponse.is_ani_driver == 1;
        mRating = driverResponse.driver_rating;
        mAmount = driverResponse.amount;
        mOfficePercent = driverResponse.office_percent;
        mNotPaid = driverResponse.not_paid;
        mCarType = driverResponse.car_type_name;
        mCarNumber = driverResponse.car_number;
    }

    public String getId() { return mId; }
    public void setId(String id) {
        this.mId = id;
    }

    public String getToken() { return mToken; }
    public void setToken(String token) { this.mToken = token; }

    public String getFirstName() { return mFirstName; }
    private void setFirstName(String firstName) { this.mFirstName = firstName; }

    public String getLastName() { return mLastName; }
    private void setLastName(String lastName) { this.mLastName = lastName; }

    /**
     * Plain concatenation: a null part appears as the text null, so first name A with a null last
     * name yields "A null".
     */
    public String getFullName() { return mFirstName + " " + mLastName; }

    public boolean isAniDriver() {
        return mIsAniDriver;
    }
    /**
     * Takes the raw numeric flag and applies the same equals-1 rule as setDataFromResponse.
     */
    public void setIsAniDriver(int isAniDriver) {
        this.mIsAniDriver = isAniDriver == 1;
    }

    public String getPhone() { return mPhone; }
    public void setPhone(String phone) { this.mPhone = phone; }

    public String getImageURL() { return mImageURL; }
    private void setImageURL(String imageURL) { this.mImageURL = imageURL; }

    public int getMinimal() { return mMinimal; }
    public void setMinimal(int minimal) { this.mMinimal = minimal; }

    public int getPriceForKM() { return mPriceForKM; }
    public void setPriceForKM(int priceForKM) { this.mPriceForKM = priceForKM; }

    public int getWaitingPrice() { return mWaitingPrice; }
    public void setWaitingPrice(int waitingPrice) { this.mWaitingPrice = waitingPrice; }

    public Integer getCancelCount() { return mCancelCount; }
    public void setCancelCount(Integer cancelCount) { this.mCancelCount = cancelCount; }

    public Float getRating() { return mRating; }
    private void setRating(Float rating) { this.mRating = rating; }

    public String getCarNumber() { return mCarNumber; }
    private void setCarNumber(String carNumber) {
        mCarNumber = carNumber;
    }

    public int getCarTypeId() { return mCarTypeId; }
    private void setCarTypeId(int carTypeId) {
        mCarTypeId = carTypeId;
    }

    public String getCarBrand() { return mCarBrand; }
    private void setCarBrand(String carBrand) {
        mCarBrand = carBrand;
    }

    public String getCarModel() { return mCarModel; }
    private void setCarModel(String carModel) {
        mCarModel = carModel;
    }

    public String getCarImageURL() { return mCarImageURL; }
    private void setCarImageURL(String carImageURL) {
        mCarImageURL = carImageURL;
    }

    public String getCarColor() { return mCarColor; }
    private void setCarColor(String carColor) { mCarColor = carColor; }

    public int getOfficePercent() { return mOfficePercent; }
    public void setOfficePercent(int value) { this.mOfficePercent = value; }

    public int getNotPaid() { return mNotPaid; }
    public void setNotPaid(int value) { this.mNotPaid = value; }

    /**
     * Kept as text exactly as received; nothing here parses it as a number.
     */
    public String getAmount() { return mAmount; }
    public void setAmount(String value) { this.mAmount = value; }
    
    public String getCarType() { return mCarType; }
    public void setCarType(String value) {
        this.mCarType = value;
    }
}
