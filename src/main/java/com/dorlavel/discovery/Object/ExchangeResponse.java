/*
 * Plain public fields with no behaviour; two of them share their names with ExchangeDialog's name
 * and details arguments.
 */
package com.dorlavel.discovery.Object;

/**
 * The server's answer to a code redemption, and one row of the exchange records.
 */
public class ExchangeResponse {
    public String status;
    public String message;
    public String details;
    public String name;
    public String exchangeTime;
}
