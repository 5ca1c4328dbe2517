/*
 * Gson model of the invite reward settings. It holds per-country reward entries, a default credit
 * and a per-invite credit, three task tiers each pairing a count with a credit, and caps on invite
 * count and total credit. Gson fills the fields from their snake_case JSON names, and callers read
 * them through the getters. getPerCredit and getCreditLimit substitute a default when their field
 * is zero; every other getter returns the raw value.
 */
package net.syladex.yolocall.invite2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteConfig {

    @SerializedName("invite_country_conf")
    private List<CountryConf> countryConf;

    @SerializedName("invite_default_credit")
    private int defaultCredit;

    @SerializedName("invite_per_credit")
    private int perCredit;

    @SerializedName("invite_task_first_count")
    private int taskFirstCount;

    @SerializedName("invite_task_first_credit")
    private int taskFirstCredit;

    @SerializedName("invite_task_second_count")
    private int taskSecondCount;

    @SerializedName("invite_task_second_credit")
    private int taskSecondCredit;

    @SerializedName("invite_task_third_count")
    private int taskThirdCount;

    @SerializedName("invite_task_third_credit")
    private int taskThirdCredit;

    @SerializedName("invite_count_limit")
    private int countLimit;

    @SerializedName("invite_credit_limit")
    private int creditLimit;

    public void setCountryConf(List<CountryConf> countryConf) {
        this.countryConf = countryConf;
    }

    /**
     * A non-static inner class, so building one in code needs an enclosing instance, as in
     * config.new CountryConf().
     */
    public class CountryConf {
        /**
         * The reward is kept as a String, not a number, and is returned exactly as received.
         */
        @SerializedName("reward")
        private String reward;

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getReward() {
            return reward;
        }

        @SerializedName("countries")
        private List<String> countries;

        public List<String> getCountries() {
            return countries;
        }

        public void setCountries(List<String> countries) {
            this.countries = countries;
        }
    }

    public List<CountryConf> getCountryConf() {
        return countryConf;
    }

    public void setDefaultCredit(int defaultCredit) {
        this.defaultCredit = defaultCredit;
    }

    public int getDefaultCredit() {
        return defaultCredit;
    }

    public int getPerCredit() {
        // A zero value is replaced by 1000, whether the field was absent from the JSON or set to 0
        // on purpose. The field itself is overwritten, so later reads and setters start from 1000.
        if (perCredit == 0) {
            perCredit = 1000;  // 未配置时使用默认值
        }
        return perCredit;
    }

    public int getTaskFirstCount() {
        return taskFirstCount;
    }

    public int getTaskFirstCredit() {
        return taskFirstCredit;
    }

    public int getTaskSecondCount() {
        return taskSecondCount;
    }

    public int getTaskSecondCredit() {
        return taskSecondCredit;
    }

    public int getTaskThirdCount() {
        return taskThirdCount;
    }

    public int getTaskThirdCredit() {
        return taskThirdCredit;
    }

    /**
     * There is no default here: an unset or zero count comes back as 0.
     */
    public int getCountLimit() {

        return countLimit;
    }

    public void setCreditLimit(int creditLimit) {
        this.creditLimit = creditLimit;
    }

    public int getCreditLimit() {
        // Unlike getPerCredit, this only returns 50000 and leaves the field at 0, so the default
        // is never stored. Negative values pass through unchanged.
        if (creditLimit == 0) {
            return 50000;  // 未配置时使用默认值
        }
        return creditLimit;
    }

    public void setPerCredit(int perCredit) {
        this.perCredit = perCredit;
    }

    public void setTaskFirstCredit(int taskFirstCredit) {
        this.taskFirstCredit = taskFirstCredit;
    }

    public void setTaskSecondCount(int taskSecondCount) {
        this.taskSecondCount = taskSecondCount;
    }

    public void setTaskSecondCredit(int taskSecondCredit) {
        this.taskSecondCredit = taskSecondCredit;
    }

    public void setTaskThirdCount(int taskThirdCount) {
        this.taskThirdCount = taskThirdCount;
    }

    public void setTaskThirdCredit(int taskThirdCredit) {
        this.taskThirdCredit = taskThirdCredit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setTaskFirstCount(int taskFirstCount) {
        this.taskFirstCount = taskFirstCount;
    }
}
