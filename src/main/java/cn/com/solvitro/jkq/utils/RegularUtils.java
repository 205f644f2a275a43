/*
 * Checks mobile numbers: eleven digits, 1 then 3-9; null fails.
 */
package cn.com.solvitro.jkq.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {
    /** 手机号码: 1开头的11位数字 */
    public boolean validateMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
