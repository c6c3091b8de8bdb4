/*
 * Table mapping whose only column is the unique address id.
 */
package com.valdavik.bean;

import com.valdavik.baseutils.annotation.Id;
import com.valdavik.baseutils.annotation.Table;

/**
 * 本地缓存的收货地址表, 退出登录时清空
 */
@Table(name = "address")
public class AddressDB {
    @Id
    private String addressId;
}
