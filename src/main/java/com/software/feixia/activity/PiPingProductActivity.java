package com.software.feixia.activity;

/**
 * 批量评价 / 追评: the comment screen of PingProductActivity, one comment per product of the order.
 */
public class PiPingProductActivity extends PingProductActivity {
}
