/*
 * Declares PaymentOrder with no members, listed by getPaymentOrders.
 */
package com.evbetor.app.data.pojo

class PaymentOrder
