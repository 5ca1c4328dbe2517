/*
 * An empty ApiConfig subclass; the billing callbacks use it as a parameter type.
 */
package net.syladex.yolocall.common.billing;

import net.syladex.yolocall.http.ApiConfig;

public class BillingBase extends ApiConfig {
}
