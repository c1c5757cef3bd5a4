/*
 * Three network states; TYPE_NONE stands for no active connection.
 */
package cn.dradaria.neostore.utils;

/**
 * Kind of the active network, as NetUtils.getNetworkType reports it.
 */
public enum NetworkType {
    TYPE_NONE,
    TYPE_WIFI,
    TYPE_MOBILE
}
