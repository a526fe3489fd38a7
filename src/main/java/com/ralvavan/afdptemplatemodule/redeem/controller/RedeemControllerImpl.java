/*
 * Implements the voucher controller interface, which declares no methods.
 */
package com.ralvavan.afdptemplatemodule.redeem.controller;

public class RedeemControllerImpl implements RedeemControllerInterface {
}
