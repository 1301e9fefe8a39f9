/*
 * Profile of one scale user, set in a single init call and converted both ways to the scale
 * library's BleUser. toBleUser maps the gender string male to 1 and female to 0 and rejects
 * anything else. fromBleUser maps 1 to male and every other value to female. Shape, goal and
 * indicate settings stay on this side; the converted user carries id, height, gender, birthday,
 * athlete type, clothes weight, index and key.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthday;
    private int athleteType;
    /**
     * These defaults hold only until init, which overwrites them with whatever is passed, null
     * included.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;

    /**
     * Stores every argument as given with no checks, and returns this so it can be chained after
     * the constructor.
     */
    public QNUser init(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape,
                       UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * Reads the argument's fields, not this object's; QNScaleStoreData passes the same object as
     * both. Matching is exact and case-sensitive, so "Male" gives null.
     */
    public BleUser toBleUser(QNUser user) {
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            // Null is the only sign of rejection, so callers must check the result before using
            // it.
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    /**
     * Leaves shape, goal and indicate config untouched.
     */
    public void fromBleUser(BleUser bleUser) {
        userId = bleUser.getUserId();
        height = bleUser.getHeight();
        // Any value other than 1 becomes female: a round trip keeps both valid genders, but an
        // unexpected code such as 2 comes back as female.
        gender = bleUser.getGender() == 1 ? "male" : "female";
        birthday = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        clothesWeight = bleUser.getClothesWeight();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    /**
     * With no config this returns false, the opposite of isMeasureFat's default of true.
     */
    public boolean isIndicateDis() {
        return indicateConfig != null && indicateConfig.isShowIndicator();
    }

    public boolean isMeasureFat() {
        return indicateConfig == null || indicateConfig.isShowBodyFat();
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        // The secret is left out of this text, and the birthday prints through Date's toString.
        return "QNUser{userId=" + userId + ", height=" + height + ", gender=" + gender + ", birthday=" + birthday
                + ", athleteType=" + athleteType + ", userShape=" + userShape + ", userGoal=" + userGoal
                + ", clothesWeight=" + clothesWeight + ", index=" + index + "}";
    }
}
