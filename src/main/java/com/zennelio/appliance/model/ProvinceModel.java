/*
 * Holds one province: ID, name, initial letter and its city list. Besides the plain accessors, it
 * passes a long set of String methods straight to mAreaID, so a province can be compared,
 * searched, sliced or printed as if it were its ID. Equality, hashing and toString all use mAreaID
 * alone, so two provinces with the same ID are equal even if their names or cities differ. mAreaID
 * must be set before any of these methods run, or the call on the null field throws a
 * NullPointerException.
 */
package com.zennelio.appliance.model;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地区（省市）省份实体
 */

public class ProvinceModel {
    private String mAreaID;// 地区ID
    private String mAreaName;// 地区名称
    private String mAreaNameJC;// 首字母：如A、B
    /**
     * Starts empty, and the getter returns this same list, so cities added through getCityList
     * belong to this province.
     */
    private List<CityModel> cityList = new ArrayList<CityModel>();

    public String getmAreaID() {
        return mAreaID;
    }

    public void setmAreaID(String mAreaID) {
        this.mAreaID = mAreaID;
    }

    public String getmAreaName() {
        return mAreaName;
    }

    public void setmAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }

    public String getmAreaNameJC() {
        return mAreaNameJC;
    }

    public void setmAreaNameJC(String mAreaNameJC) {
        this.mAreaNameJC = mAreaNameJC;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    /**
     * Follows String.charAt: for an ID "AB12", charAt(0) gives 'A', and an index outside 0 to
     * length()-1 throws.
     */
    public char charAt(int index) {
        return mAreaID.charAt(index);
    }

    public int codePointAt(int index) {
        return mAreaID.codePointAt(index);
    }

    public int codePointBefore(int index) {
        return mAreaID.codePointBefore(index);
    }

    public int codePointCount(int start, int end) {
        return mAreaID.codePointCount(start, end);
    }

    /**
     * Compares the ID with a plain string, not with another province; "10" against "20" gives a
     * negative value because this ID sorts first.
     */
    public int compareTo(String another) {
        return mAreaID.compareTo(another);
    }

    public int compareToIgnoreCase(String string) {
        return mAreaID.compareToIgnoreCase(string);
    }

    public String concat(String string) {
        return mAreaID.concat(string);
    }

    public boolean contains(CharSequence cs) {
        return mAreaID.contains(cs);
    }

    public boolean contentEquals(CharSequence cs) {
        return mAreaID.contentEquals(cs);
    }

    public boolean contentEquals(StringBuffer sb) {
        return mAreaID.contentEquals(sb);
    }

    public boolean endsWith(String suffix) {
        return mAreaID.endsWith(suffix);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null or any non-ProvinceModel argument; otherwise only the IDs are
        // compared, which keeps it consistent with hashCode.
        return o instanceof ProvinceModel && mAreaID.equals(((ProvinceModel) o).mAreaID);
    }

    public boolean equalsIgnoreCase(String anotherString) {
        return mAreaID.equalsIgnoreCase(anotherString);
    }

    public byte[] getBytes() {
        return mAreaID.getBytes();
    }

    public byte[] getBytes(Charset charset) {
        return mAreaID.getBytes(charset);
    }

    public void getBytes(int start, int end, byte[] data, int index) {
        mAreaID.getBytes(start, end, data, index);
    }

    public byte[] getBytes(String charsetName) throws UnsupportedEncodingException {
        return mAreaID.getBytes(charsetName);
    }

    public void getChars(int start, int end, char[] buffer, int index) {
        mAreaID.getChars(start, end, buffer, index);
    }

    @Override
    public int hashCode() {
        // Uses the ID's hash so equal provinces hash alike in a HashMap or HashSet; mAreaID should
        // not change while the object sits in one, because its hash changes with it.
        return mAreaID.hashCode();
    }

    public int indexOf(int c, int start) {
        return mAreaID.indexOf(c, start);
    }

    public int indexOf(int c) {
        return mAreaID.indexOf(c);
    }

    public int indexOf(String string, int start) {
        return mAreaID.indexOf(string, start);
    }

    public int indexOf(String string) {
        return mAreaID.indexOf(string);
    }

    public String intern() {
        return mAreaID.intern();
    }

    /**
     * True only for a zero-length ID; a null ID throws instead.
     */
    public boolean isEmpty() {
        return mAreaID.isEmpty();
    }

    public int lastIndexOf(int c, int start) {
        return mAreaID.lastIndexOf(c, start);
    }

    public int lastIndexOf(int c) {
        return mAreaID.lastIndexOf(c);
    }

    public int lastIndexOf(String string, int start) {
        return mAreaID.lastIndexOf(string, start);
    }

    public int lastIndexOf(String string) {
        return mAreaID.lastIndexOf(string);
    }

    /**
     * Counts the UTF-16 units of the ID, not of the name.
     */
    public int length() {
        return mAreaID.length();
    }

    public boolean matches(String regularExpression) {
        return mAreaID.matches(regularExpression);
    }

    public int offsetByCodePoints(int index, int codePointOffset) {
        return mAreaID.offsetByCodePoints(index, codePointOffset);
    }

    public boolean regionMatches(boolean ignoreCase, int thisStart, String string, int start, int length) {
        return mAreaID.regionMatches(ignoreCase, thisStart, string, start, length);
    }

    public boolean regionMatches(int thisStart, String string, int start, int length) {
        return mAreaID.regionMatches(thisStart, string, start, length);
    }

    public String replace(char oldChar, char newChar) {
        return mAreaID.replace(oldChar, newChar);
    }

    public String replace(CharSequence target, CharSequence replacement) {
        return mAreaID.replace(target, replacement);
    }

    public String replaceAll(String regularExpression, String replacement) {
        return mAreaID.replaceAll(regularExpression, replacement);
    }

    public String replaceFirst(String regularExpression, String replacement) {
        return mAreaID.replaceFirst(regularExpression, replacement);
    }

    public String[] split(String regularExpression, int limit) {
        return mAreaID.split(regularExpression, limit);
    }

    /**
     * Follows String.split: with the regex "-", an ID "A-B" yields ["A", "B"].
     */
    public String[] split(String regularExpression) {
        return mAreaID.split(regularExpression);
    }

    public boolean startsWith(String prefix, int start) {
        return mAreaID.startsWith(prefix, start);
    }

    public boolean startsWith(String prefix) {
        return mAreaID.startsWith(prefix);
    }

    public CharSequence subSequence(int start, int end) {
        return mAreaID.subSequence(start, end);
    }

    /**
     * Start is inclusive and end exclusive, so substring(0, 2) of "AB12" is "AB".
     */
    public String substring(int start, int end) {
        return mAreaID.substring(start, end);
    }

    public String substring(int start) {
        return mAreaID.substring(start);
    }

    public char[] toCharArray() {
        return mAreaID.toCharArray();
    }

    public String toLowerCase() {
        return mAreaID.toLowerCase();
    }

    public String toLowerCase(Locale locale) {
        return mAreaID.toLowerCase(locale);
    }

    /**
     * Returns the ID, not the name, so anything that prints a province, such as string
     * concatenation, shows its mAreaID.
     */
    @Override
    public String toString() {
        return mAreaID.toString();
    }

    public String toUpperCase() {
        return mAreaID.toUpperCase();
    }

    public String toUpperCase(Locale locale) {
        return mAreaID.toUpperCase(locale);
    }

    public String trim() {
        return mAreaID.trim();
    }

}
