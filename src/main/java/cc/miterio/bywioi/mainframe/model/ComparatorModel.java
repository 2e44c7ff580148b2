/*
 * Holds the sort keys that subclasses such as DeviceTypeEntity and FamilyInfo inherit: a full
 * pinyin string, a head letter, a second-level letter key, two counts, a pinyin string and an
 * extension field. DeviceTypeEntity.compareTo reads only sortLetters and sortTwoLetters, so both
 * must be set before a list of those entities is sorted. Every accessor reads or writes one field
 * directly, with no checks.
 */
package cc.miterio.bywioi.mainframe.model;

public class ComparatorModel {
    /**
     * 全拼
     */
    private String quanpin;
    /**
     * 头字母
     */
    private String sortLetters;
    /**
     * 全拼第二个字母
     */
    private String sortTwoLetters;
    /**
     * 头字母个数
     */
    private int length;
    /**
     * 全拼第二个字母个数
     */
    private int twoLength;
    /**
     * 扩展字段
     */
    private String expand;
    /**
     * 拼音
     */
    private String pingyin;

    public String getQuanpin() {
        return quanpin;
    }

    public void setQuanpin(String quanpin) {
        this.quanpin = quanpin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortTwoLetters() {
        return sortTwoLetters;
    }

    public void setSortTwoLetters(String sortTwoLetters) {
        this.sortTwoLetters = sortTwoLetters;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTwoLength() {
        return twoLength;
    }

    public void setTwoLength(int twoLength) {
        this.twoLength = twoLength;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }
}
