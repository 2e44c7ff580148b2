/*
 * Holds a set of mission functions as a Parcelable: function names, a list of candidate values for
 * each, and the value currently chosen for each. The constructor picks the first candidate of each
 * list as the default choice. A parcel carries only the count, the names and the chosen values. An
 * instance rebuilt from a parcel therefore returns null from getValues().
 */
package cc.miterio.bywioi.mainframe.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MissionFunction implements Parcelable {

    protected String[] mFunctions;

    /**
     * 功能的个数
     */
    protected int mCount;

    protected String[] mFunctionValues;

    protected List<String[]> mValues;

    /**
     * 构造方法
     *
     * @param functionsNames 功能的名字
     * @param values         功能的值
     */
    public MissionFunction(String[] functionsNames, List<String[]> values) {
        // Functions and values are matched by index. Values beyond the number of names are
        // ignored, and an empty candidate array leaves a null choice. For example, names {"A","B"}
        // with values [{"on","off"},{}] give choices {"on", null}.
        mCount = functionsNames.length;
        mFunctions = functionsNames;
        mValues = values;
        mFunctionValues = new String[functionsNames.length];
        for (int i = 0; i < values.size(); i++) {
            if (functionsNames.length > i) {
                if (values.get(i).length == 0)
                    continue;
                mFunctionValues[i] = values.get(i)[0];
            }
        }
    }

    /**
     * 反序列化
     *
     * @param in
     */
    protected MissionFunction(Parcel in) {
        // The read order must match writeToParcel exactly: count, then names, then chosen values.
        mCount = in.readInt();
        mFunctions = in.createStringArray();
        mFunctionValues = in.createStringArray();
    }


    public String[] getFunctionNames() {
        return mFunctions;
    }

    public List<String[]> getValues() {
        return mValues;
    }

    public String[] getmFunctionValues() {
        return mFunctionValues;
    }

    public void setmFunctionValues(String[] mFunctionValues) {
        this.mFunctionValues = mFunctionValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 序列化
     *
     * @param parcel
     * @param i
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // mValues is not written, which is why the parcel constructor leaves it null.
        parcel.writeInt(mCount);
        parcel.writeStringArray(mFunctions);
        parcel.writeStringArray(mFunctionValues);
    }

    public static final Creator<MissionFunction> CREATOR =
            new Creator<MissionFunction>() {
                @Override
                public MissionFunction createFromParcel(Parcel in) {
                    return new MissionFunction(in);
                }

                @Override
                public MissionFunction[] newArray(int i) {
                    return new MissionFunction[i];
                }
            };
}
