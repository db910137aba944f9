/*
 * Plain set of three cancellation reason constants, carrying no data.
 */
package com.cyderix.cyderix.data.churn;

public enum CancellationReason
{
    WHY_LEAVING,
    WHERE_YOU_MET,
    HAD_TROUBLE
}
