/*
 * Enum of numeric result codes from the server and the client, each with a Chinese message; it
 * turns raw codes into constants and picks the text shown to users. fromCode maps an int to a
 * constant, and describe maps a constant to display text.
 */
package com.kk.offerwall.other;

/**
 * 业务请求结果码
 */
public enum ResultCode {

    SUCCESS(0, "成功"),

    /*
     * 数据包问题
     */
    HEADER_ERROR(1, "数据包头错误"),
    INVALID_CLIENT_ID(2, "ClientID失效"),
    INVALID_ACTION(3, "无效的接口编号"),
    DATA_DECRYPT_FAILURE(4, "数据解密失败"),
    PARAMETER_ERROR(5, "参数错误"),
    PARAMETER_VALUE_FAILURE(6, "参数值非法"),
    DATA_ENCRYPT_FAILURE(7, "数据加密失败"),
    DATA_CHECKCODE_FAILURE(8, "数据校验码校验失败"),
    INVALID_PROTOCOL_VERSION(9, "无效的协议版本号"),
    INVALID_ENCRYPT_MODE(10, "无效的加密方式"),
    NET_STREAM_ERROR(11, "数据流或者通信出错"),
    DB_OPERATION_ERROR(12, "数据库操作错误"),
    REQUEST_LENGTH_TOO_LONG(13, "发送的请求数据太长"),
    SERVER_ERROR(800, "系统错误"),

    /**
     * 接口已经停用
     */
    INTERFACE_DEACTIVATED(801, "接口已经停用"),
    /**
     * 服务器维护升级中
     */
    SERVER_MAINTENANCE(802, "服务器维护升级中"),
    /* 未知服务器错误 */
    UNKNOWN_SERVER_ERROR(999, "未知服务器错误"),

    /**
     * 网络异常
     */
    NET_ERROR(10000, "网络异常，请检查网络连接"),

    SERVER_CONNECTION_ERROR(10001, "连接服务器异常"),

    DATA_ERROR(10002, "网络数据异常"),

    AD_SWITCH_CLOSE(10003, "已在开发者后台关闭积分墙展示。"),


	/* 未知错误码 */
    UNKNOWN(10099, "未知错误"),

	/*
     * 授权校验
	 */
    INVALID_PUBLIC_KEY(10101, "公钥无效"),
    INVALID_SECRET_KEY(10102, "密钥无效"),
    WEAK_SECRET_KEY(10103, "密钥太简单"),
    INVALID_PLATFORM_ID(10104, "该用户未授权接入(PLATFORM ID无效)"),
    INVALID_PACKAGE_NAME(10105, "PLATFORM ID与包名匹配错误"),
    DEVICE_SAVE_FAILED(10106, "设备信息保存错误"),
    CLIENT_SAVE_FAILED(10107, "Client信息保存失败"),

	/*
	 * 事件汇报
	 */
    EVENT_REPORT_ERROR(10301, "事件汇报错误"),
    UNKNOWN_EVENT_TYPE(10302, "未知的事件"),
    TOKEN_NOT_EXIST(10303, "Token不存在"),

    /**
     * 用户积分相关。
     */
    POINT_LACK_ERROR(10601, "积分不足"),
    USE_POINT_OPERATION_ERROR(10602, "操作失败"),

    ADD_POINT_OPERATION_ERROR(10701, "操作失败");

    public int code;

    public String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Linear scan over values(); a code that is not listed, e.g. 42, gives UNKNOWN (10099) rather
     * than null.
     */
    public static ResultCode fromCode(int code) {
        for (ResultCode ec : ResultCode.values()) {
            if (ec.code == code) {
                return ec;
            }
        }
        return UNKNOWN;
    }

    public static String describe(ResultCode resultCode) {
        // Groups codes by display text: packet-level errors and both point-operation failures show
        // SERVER_ERROR's message; key and client-registration errors share one ClientID text;
        // event errors share one event text; service, network, switch and point-shortage codes
        // keep their own message. A null argument throws NullPointerException at the switch.
        switch (resultCode) {
            case HEADER_ERROR:
            case INVALID_CLIENT_ID:
            case INVALID_ACTION:
            case DATA_DECRYPT_FAILURE:
            case PARAMETER_ERROR:
            case PARAMETER_VALUE_FAILURE:
            case DATA_ENCRYPT_FAILURE:
            case DATA_CHECKCODE_FAILURE:
            case INVALID_PROTOCOL_VERSION:
            case INVALID_ENCRYPT_MODE:
            case NET_STREAM_ERROR:
            case DB_OPERATION_ERROR:
            case REQUEST_LENGTH_TOO_LONG:
            case SERVER_ERROR:
                return ResultCode.SERVER_ERROR.message;
            case INTERFACE_DEACTIVATED:
            case SERVER_MAINTENANCE:
            case UNKNOWN_SERVER_ERROR:
            case NET_ERROR:
            case SERVER_CONNECTION_ERROR:
            case DATA_ERROR:
            case AD_SWITCH_CLOSE:
                return resultCode.message;

            case INVALID_PUBLIC_KEY:
            case INVALID_SECRET_KEY:
            case WEAK_SECRET_KEY:
            case INVALID_PLATFORM_ID:
            case INVALID_PACKAGE_NAME:
            case DEVICE_SAVE_FAILED:
            case CLIENT_SAVE_FAILED:
                return "ClientID获取错误";
            case EVENT_REPORT_ERROR:
            case UNKNOWN_EVENT_TYPE:
            case TOKEN_NOT_EXIST:
                return "事件错误";
            case POINT_LACK_ERROR:
                return resultCode.message;
            case USE_POINT_OPERATION_ERROR:
                return ResultCode.SERVER_ERROR.message;
            case ADD_POINT_OPERATION_ERROR:
                return ResultCode.SERVER_ERROR.message;
            // SUCCESS and UNKNOWN land here, so describe(SUCCESS) returns UNKNOWN's message.
            default:
                break;
        }
        return ResultCode.UNKNOWN.message;
    }
}
