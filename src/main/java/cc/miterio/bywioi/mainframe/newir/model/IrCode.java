/*
 * Mutable data holder for one IR key row, with a no-argument constructor, a getter and setter per
 * field, and no other logic. In this document the change-key screen reads fKey to tell a default
 * key from a replaced one and shows fName as the label of a replaced key. It also forwards fID and
 * localFlag to the key picker, which passes them to IrInfoDao.updateLocalFlag.
 */
package cc.miterio.bywioi.mainframe.newir.model;

public class IrCode {

    /**
     * Key identifier sent to updateLocalFlag, both for the key being replaced and for the key
     * picked in its place.
     */
    private int fID;
    private String fName;
    private String irCodeValue;
    private int irCodeIndex;// 按键总编码
    private int combinedCode;// 组合按键

    private int fre;

    private String username;

    private String irCodeID;
    private int localFlag;
    private String irDevID;
    /**
     * Compared with fixed names such as "menu", "last", "mute" and "back" to decide whether a slot
     * still holds its default key.
     */
    private String fKey;

    public String getIrCodeID() {
        return irCodeID;
    }

    public void setIrCodeID(String irCodeID) {
        this.irCodeID = irCodeID;
    }

    public String getIrDevID() {
        return irDevID;
    }

    public void setIrDevID(String irDevID) {
        this.irDevID = irDevID;
    }

    public int getLocalFlag() {
        return localFlag;
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public int getfID() {
        return fID;
    }

    public void setfID(int fID) {
        this.fID = fID;
    }

    public String getfKey() {
        return fKey;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getIrCodeValue() {
        return irCodeValue;
    }

    public void setIrCodeValue(String irCodeValue) {
        this.irCodeValue = irCodeValue;
    }

    public int getCombinedCode() {
        return combinedCode;
    }

    public void setCombinedCode(int combinedCode) {
        this.combinedCode = combinedCode;
    }

    public int getIrCodeIndex() {
        return irCodeIndex;
    }

    public void setIrCodeIndex(int irCodeIndex) {
        this.irCodeIndex = irCodeIndex;
    }

    public int getFre() {
        return fre;
    }

    public void setFre(int fre) {
        this.fre = fre;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public IrCode() {
        super();
    }

}
