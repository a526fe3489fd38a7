package com.ralvavan.afdptemplatemodule.redeem.controller;

/**
 * The controller of the voucher (redeem) entry, which the controller factory hands out.
 */
public interface RedeemControllerInterface {
}
