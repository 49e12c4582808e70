/*
 * Holds one prediction result as flat fields: two ints, then every predicted boundary split into
 * separate year, month and day strings. The first half covers the current cycle (men start and
 * end, the before_ovula_safe range, the ovulation start, day and end, the after_ovula_safe range),
 * and the next_ fields repeat the same set for the following cycle. Nothing here parses, orders or
 * checks these parts; each getter returns exactly what its setter last stored, or null for strings
 * and 0 for ints when unset. Because every field is a String or an int, the whole object can pass
 * through Java serialization without extra handling.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;

/**
 * Description: 经期预测期
 */
public class MenstrualPeriod implements Serializable {

    /**
     * This class attaches no meaning to current_state values and never checks their range; an
     * instance that was never given one reports 0.
     */
    private int current_state;
    /**
     * state_day_num is paired with current_state by name only; nothing here ties the two together
     * or keeps it non-negative, and it reads 0 until set.
     */
    private int state_day_num;
    /**
     * Each date below is stored as three Strings rather than one date object, so a caller
     * rebuilding it must read all three parts and parse them; if any part is null the date is
     * incomplete, and the other two cannot stand in for it.
     */
    private String men_start_year;
    private String men_start_month;
    private String men_start_day;
    /**
     * The men_end fields mark where the current cycle's men range ends and share the same
     * three-part layout as the start fields above.
     */
    private String men_end_year;
    private String men_end_month;
    /**
     * The day part of this end date is named men_end_day_day, and its accessors are
     * getMen_end_day_day and setMen_end_day_day, so any mapping by field or bean property uses
     * that exact key; renaming it to match men_start_day would change the key this value is read
     * and written under.
     */
    private String men_end_day_day;
    /**
     * The before_ovula_safe range is a start and an end date, six strings in all; nothing here
     * checks that the start falls before the end or before the ovulation fields.
     */
    private String before_ovula_safe_start_year;
    private String before_ovula_safe_start_month;
    private String before_ovula_safe_start_day;
    /**
     * The end fields close the range opened by the start fields; if either side stays null, this
     * class holds only half of the range.
     */
    private String before_ovula_safe_end_year;
    private String before_ovula_safe_end_month;
    private String before_ovula_safe_end_day;
    /**
     * Ovulation is given as three dates in the order ovulation_start_date, ovulation_date and
     * ovulation_end_date, each again split into year, month and day strings.
     */
    private String ovulation_start_date_year;
    private String ovulation_start_date_month;
    private String ovulation_start_date_day;
    /**
     * ovulation_date sits between the start and end dates by name only; this class does not
     * compute it from them or check that it falls inside that range.
     */
    private String ovulation_date_year;
    private String ovulation_date_month;
    private String ovulation_date_day;
    /**
     * No check keeps the three ovulation dates distinct, so start, day and end may all hold the
     * same strings.
     */
    private String ovulation_end_date_year;
    private String ovulation_end_date_month;
    private String ovulation_end_date_day;
    /**
     * The after_ovula_safe range mirrors the before_ovula_safe layout, a start and an end date in
     * six strings, and likewise has no ordering check.
     */
    private String after_ovula_safe_start_year;
    private String after_ovula_safe_start_month;
    private String after_ovula_safe_start_day;
    private String after_ovula_safe_end_year;
    private String after_ovula_safe_end_month;
    private String after_ovula_safe_end_day;
    /**
     * Every next_ field repeats one of the current-cycle fields above for the following cycle,
     * with the same three-part split; the two sets are independent, so setting a next_men_start
     * part does not move or derive anything in the current set.
     */
    private String next_men_start_year;
    private String next_men_start_month;
    private String next_men_start_day;
    /**
     * next_men_end_year and next_men_end_month match the current-cycle end parts in form; only the
     * day field's name differs.
     */
    private String next_men_end_year;
    private String next_men_end_month;
    /**
     * The next-cycle end day is named next_men_end_day, unlike men_end_day_day in the current set,
     * so code that builds keys by adding next_ to a current-cycle name would not reach this field.
     */
    private String next_men_end_day;
    /**
     * next_before_ovula_safe, next_ovulation and next_after_ovula_safe follow the same order as
     * their current-cycle counterparts, so a caller can read both cycles with the same sequence of
     * getters.
     */
    private String next_before_ovula_safe_start_year;
    private String next_before_ovula_safe_start_month;
    private String next_before_ovula_safe_start_day;
    private String next_before_ovula_safe_end_year;
    private String next_before_ovula_safe_end_month;
    private String next_before_ovula_safe_end_day;
    private String next_ovulation_start_date_year;
    private String next_ovulation_start_date_month;
    private String next_ovulation_start_date_day;
    /**
     * next_ovulation_date, like its current-cycle twin, is stored apart from the next ovulation
     * start and end dates and is never derived from them.
     */
    private String next_ovulation_date_year;
    private String next_ovulation_date_month;
    private String next_ovulation_date_day;
    private String next_ovulation_end_date_year;
    private String next_ovulation_end_date_month;
    private String next_ovulation_end_date_day;
    private String next_after_ovula_safe_start_year;
    private String next_after_ovula_safe_start_month;
    private String next_after_ovula_safe_start_day;
    /**
     * This group closes the next-cycle after_ovula_safe range; only the int fields declared at the
     * top still get accessors, at the end of the class.
     */
    private String next_after_ovula_safe_end_year;
    private String next_after_ovula_safe_end_month;
    private String next_after_ovula_safe_end_day;

    /**
     * Each accessor pair below reads or writes one field directly with no conversion, trimming or
     * validation, so an empty string or a non-numeric value passes through unchanged and must be
     * handled by the caller.
     */
    public String getMen_start_year() {
        return men_start_year;
    }

    /**
     * Accessor names keep the field's underscores, so bean introspection turns getMen_start_year
     * into the property men_start_year and field-based and accessor-based mappings agree on the
     * key.
     */
    public void setMen_start_year(String men_start_year) {
        this.men_start_year = men_start_year;
    }

    public String getMen_start_month() {
        return men_start_month;
    }

    public void setMen_start_month(String men_start_month) {
        this.men_start_month = men_start_month;
    }

    public String getMen_start_day() {
        return men_start_day;
    }

    public void setMen_start_day(String men_start_day) {
        this.men_start_day = men_start_day;
    }

    public String getMen_end_year() {
        return men_end_year;
    }

    public void setMen_end_year(String men_end_year) {
        this.men_end_year = men_end_year;
    }

    public String getMen_end_month() {
        return men_end_month;
    }

    public void setMen_end_month(String men_end_month) {
        this.men_end_month = men_end_month;
    }

    public String getMen_end_day_day() {
        return men_end_day_day;
    }

    public void setMen_end_day_day(String men_end_day_day) {
        this.men_end_day_day = men_end_day_day;
    }

    public String getBefore_ovula_safe_start_year() {
        return before_ovula_safe_start_year;
    }

    public void setBefore_ovula_safe_start_year(String before_ovula_safe_start_year) {
        this.before_ovula_safe_start_year = before_ovula_safe_start_year;
    }

    public String getBefore_ovula_safe_start_month() {
        return before_ovula_safe_start_month;
    }

    public void setBefore_ovula_safe_start_month(String before_ovula_safe_start_month) {
        this.before_ovula_safe_start_month = before_ovula_safe_start_month;
    }

    public String getBefore_ovula_safe_start_day() {
        return before_ovula_safe_start_day;
    }

    public void setBefore_ovula_safe_start_day(String before_ovula_safe_start_day) {
        this.before_ovula_safe_start_day = before_ovula_safe_start_day;
    }

    public String getBefore_ovula_safe_end_year() {
        return before_ovula_safe_end_year;
    }

    public void setBefore_ovula_safe_end_year(String before_ovula_safe_end_year) {
        this.before_ovula_safe_end_year = before_ovula_safe_end_year;
    }

    public String getBefore_ovula_safe_end_month() {
        return before_ovula_safe_end_month;
    }

    public void setBefore_ovula_safe_end_month(String before_ovula_safe_end_month) {
        this.before_ovula_safe_end_month = before_ovula_safe_end_month;
    }

    public String getBefore_ovula_safe_end_day() {
        return before_ovula_safe_end_day;
    }

    public void setBefore_ovula_safe_end_day(String before_ovula_safe_end_day) {
        this.before_ovula_safe_end_day = before_ovula_safe_end_day;
    }

    public String getOvulation_start_date_year() {
        return ovulation_start_date_year;
    }

    public void setOvulation_start_date_year(String ovulation_start_date_year) {
        this.ovulation_start_date_year = ovulation_start_date_year;
    }

    public String getOvulation_start_date_month() {
        return ovulation_start_date_month;
    }

    public void setOvulation_start_date_month(String ovulation_start_date_month) {
        this.ovulation_start_date_month = ovulation_start_date_month;
    }

    public String getOvulation_start_date_day() {
        return ovulation_start_date_day;
    }

    public void setOvulation_start_date_day(String ovulation_start_date_day) {
        this.ovulation_start_date_day = ovulation_start_date_day;
    }

    public String getOvulation_date_year() {
        return ovulation_date_year;
    }

    public void setOvulation_date_year(String ovulation_date_year) {
        this.ovulation_date_year = ovulation_date_year;
    }

    public String getOvulation_date_month() {
        return ovulation_date_month;
    }

    public void setOvulation_date_month(String ovulation_date_month) {
        this.ovulation_date_month = ovulation_date_month;
    }

    public String getOvulation_date_day() {
        return ovulation_date_day;
    }

    public void setOvulation_date_day(String ovulation_date_day) {
        this.ovulation_date_day = ovulation_date_day;
    }

    public String getOvulation_end_date_year() {
        return ovulation_end_date_year;
    }

    public void setOvulation_end_date_year(String ovulation_end_date_year) {
        this.ovulation_end_date_year = ovulation_end_date_year;
    }

    public String getOvulation_end_date_month() {
        return ovulation_end_date_month;
    }

    public void setOvulation_end_date_month(String ovulation_end_date_month) {
        this.ovulation_end_date_month = ovulation_end_date_month;
    }

    public String getOvulation_end_date_day() {
        return ovulation_end_date_day;
    }

    public void setOvulation_end_date_day(String ovulation_end_date_day) {
        this.ovulation_end_date_day = ovulation_end_date_day;
    }

    public String getAfter_ovula_safe_start_year() {
        return after_ovula_safe_start_year;
    }

    public void setAfter_ovula_safe_start_year(String after_ovula_safe_start_year) {
        this.after_ovula_safe_start_year = after_ovula_safe_start_year;
    }

    public String getAfter_ovula_safe_start_month() {
        return after_ovula_safe_start_month;
    }

    public void setAfter_ovula_safe_start_month(String after_ovula_safe_start_month) {
        this.after_ovula_safe_start_month = after_ovula_safe_start_month;
    }

    public String getAfter_ovula_safe_start_day() {
        return after_ovula_safe_start_day;
    }

    public void setAfter_ovula_safe_start_day(String after_ovula_safe_start_day) {
        this.after_ovula_safe_start_day = after_ovula_safe_start_day;
    }

    public String getAfter_ovula_safe_end_year() {
        return after_ovula_safe_end_year;
    }

    public void setAfter_ovula_safe_end_year(String after_ovula_safe_end_year) {
        this.after_ovula_safe_end_year = after_ovula_safe_end_year;
    }

    public String getAfter_ovula_safe_end_month() {
        return after_ovula_safe_end_month;
    }

    public void setAfter_ovula_safe_end_month(String after_ovula_safe_end_month) {
        this.after_ovula_safe_end_month = after_ovula_safe_end_month;
    }

    public String getAfter_ovula_safe_end_day() {
        return after_ovula_safe_end_day;
    }

    public void setAfter_ovula_safe_end_day(String after_ovula_safe_end_day) {
        this.after_ovula_safe_end_day = after_ovula_safe_end_day;
    }

    /**
     * From here the accessors cover the next_ fields; they store the same string forms as the
     * current-cycle accessors above.
     */
    public String getNext_men_start_year() {
        return next_men_start_year;
    }

    public void setNext_men_start_year(String next_men_start_year) {
        this.next_men_start_year = next_men_start_year;
    }

    public String getNext_men_start_month() {
        return next_men_start_month;
    }

    public void setNext_men_start_month(String next_men_start_month) {
        this.next_men_start_month = next_men_start_month;
    }

    public String getNext_men_start_day() {
        return next_men_start_day;
    }

    public void setNext_men_start_day(String next_men_start_day) {
        this.next_men_start_day = next_men_start_day;
    }

    public String getNext_men_end_year() {
        return next_men_end_year;
    }

    public void setNext_men_end_year(String next_men_end_year) {
        this.next_men_end_year = next_men_end_year;
    }

    public String getNext_men_end_month() {
        return next_men_end_month;
    }

    public void setNext_men_end_month(String next_men_end_month) {
        this.next_men_end_month = next_men_end_month;
    }

    public String getNext_men_end_day() {
        return next_men_end_day;
    }

    public void setNext_men_end_day(String next_men_end_day) {
        this.next_men_end_day = next_men_end_day;
    }

    /**
     * The next_before_ovula_safe accessors begin the next-cycle range pairs; each getter returns
     * null until its own setter is called.
     */
    public String getNext_before_ovula_safe_start_year() {
        return next_before_ovula_safe_start_year;
    }

    public void setNext_before_ovula_safe_start_year(String next_before_ovula_safe_start_year) {
        this.next_before_ovula_safe_start_year = next_before_ovula_safe_start_year;
    }

    public String getNext_before_ovula_safe_start_month() {
        return next_before_ovula_safe_start_month;
    }

    public void setNext_before_ovula_safe_start_month(String next_before_ovula_safe_start_month) {
        this.next_before_ovula_safe_start_month = next_before_ovula_safe_start_month;
    }

    public String getNext_before_ovula_safe_start_day() {
        return next_before_ovula_safe_start_day;
    }

    public void setNext_before_ovula_safe_start_day(String next_before_ovula_safe_start_day) {
        this.next_before_ovula_safe_start_day = next_before_ovula_safe_start_day;
    }

    public String getNext_before_ovula_safe_end_year() {
        return next_before_ovula_safe_end_year;
    }

    public void setNext_before_ovula_safe_end_year(String next_before_ovula_safe_end_year) {
        this.next_before_ovula_safe_end_year = next_before_ovula_safe_end_year;
    }

    public String getNext_before_ovula_safe_end_month() {
        return next_before_ovula_safe_end_month;
    }

    public void setNext_before_ovula_safe_end_month(String next_before_ovula_safe_end_month) {
        this.next_before_ovula_safe_end_month = next_before_ovula_safe_end_month;
    }

    public String getNext_before_ovula_safe_end_day() {
        return next_before_ovula_safe_end_day;
    }

    public void setNext_before_ovula_safe_end_day(String next_before_ovula_safe_end_day) {
        this.next_before_ovula_safe_end_day = next_before_ovula_safe_end_day;
    }

    public String getNext_ovulation_start_date_year() {
        return next_ovulation_start_date_year;
    }

    public void setNext_ovulation_start_date_year(String next_ovulation_start_date_year) {
        this.next_ovulation_start_date_year = next_ovulation_start_date_year;
    }

    public String getNext_ovulation_start_date_month() {
        return next_ovulation_start_date_month;
    }

    public void setNext_ovulation_start_date_month(String next_ovulation_start_date_month) {
        this.next_ovulation_start_date_month = next_ovulation_start_date_month;
    }

    public String getNext_ovulation_start_date_day() {
        return next_ovulation_start_date_day;
    }

    public void setNext_ovulation_start_date_day(String next_ovulation_start_date_day) {
        this.next_ovulation_start_date_day = next_ovulation_start_date_day;
    }

    /**
     * Accessors for next_ovulation_date read and write only their own three strings; setting the
     * next ovulation start or end date leaves them untouched.
     */
    public String getNext_ovulation_date_year() {
        return next_ovulation_date_year;
    }

    public void setNext_ovulation_date_year(String next_ovulation_date_year) {
        this.next_ovulation_date_year = next_ovulation_date_year;
    }

    public String getNext_ovulation_date_month() {
        return next_ovulation_date_month;
    }

    public void setNext_ovulation_date_month(String next_ovulation_date_month) {
        this.next_ovulation_date_month = next_ovulation_date_month;
    }

    public String getNext_ovulation_date_day() {
        return next_ovulation_date_day;
    }

    public void setNext_ovulation_date_day(String next_ovulation_date_day) {
        this.next_ovulation_date_day = next_ovulation_date_day;
    }

    public String getNext_ovulation_end_date_year() {
        return next_ovulation_end_date_year;
    }

    public void setNext_ovulation_end_date_year(String next_ovulation_end_date_year) {
        this.next_ovulation_end_date_year = next_ovulation_end_date_year;
    }

    public String getNext_ovulation_end_date_month() {
        return next_ovulation_end_date_month;
    }

    public void setNext_ovulation_end_date_month(String next_ovulation_end_date_month) {
        this.next_ovulation_end_date_month = next_ovulation_end_date_month;
    }

    public String getNext_ovulation_end_date_day() {
        return next_ovulation_end_date_day;
    }

    public void setNext_ovulation_end_date_day(String next_ovulation_end_date_day) {
        this.next_ovulation_end_date_day = next_ovulation_end_date_day;
    }

    public String getNext_after_ovula_safe_start_year() {
        return next_after_ovula_safe_start_year;
    }

    public void setNext_after_ovula_safe_start_year(String next_after_ovula_safe_start_year) {
        this.next_after_ovula_safe_start_year = next_after_ovula_safe_start_year;
    }

    public String getNext_after_ovula_safe_start_month() {
        return next_after_ovula_safe_start_month;
    }

    public void setNext_after_ovula_safe_start_month(String next_after_ovula_safe_start_month) {
        this.next_after_ovula_safe_start_month = next_after_ovula_safe_start_month;
    }

    public String getNext_after_ovula_safe_start_day() {
        return next_after_ovula_safe_start_day;
    }

    public void setNext_after_ovula_safe_start_day(String next_after_ovula_safe_start_day) {
        this.next_after_ovula_safe_start_day = next_after_ovula_safe_start_day;
    }

    public String getNext_after_ovula_safe_end_year() {
        return next_after_ovula_safe_end_year;
    }

    public void setNext_after_ovula_safe_end_year(String next_after_ovula_safe_end_year) {
        this.next_after_ovula_safe_end_year = next_after_ovula_safe_end_year;
    }

    public String getNext_after_ovula_safe_end_month() {
        return next_after_ovula_safe_end_month;
    }

    public void setNext_after_ovula_safe_end_month(String next_after_ovula_safe_end_month) {
        this.next_after_ovula_safe_end_month = next_after_ovula_safe_end_month;
    }

    public String getNext_after_ovula_safe_end_day() {
        return next_after_ovula_safe_end_day;
    }

    public void setNext_after_ovula_safe_end_day(String next_after_ovula_safe_end_day) {
        this.next_after_ovula_safe_end_day = next_after_ovula_safe_end_day;
    }

    /**
     * The two int accessors come after all date accessors; getCurrent_state returns 0 when the
     * value was never set, which callers cannot tell apart from a stored 0.
     */
    public int getCurrent_state() {
        return current_state;
    }

    /**
     * Any int is accepted here, negatives included, and getCurrent_state returns it unchanged.
     */
    public void setCurrent_state(int current_state) {
        this.current_state = current_state;
    }

    /**
     * getState_day_num likewise returns 0 for an unset value, and no bounds apply on set or get.
     */
    public int getState_day_num() {
        return state_day_num;
    }

    /**
     * Stores any int as given, with no link to current_state.
     */
    public void setState_day_num(int state_day_num) {
        this.state_day_num = state_day_num;
    }
}
