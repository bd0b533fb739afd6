/*
 * Error reply body with an error value and a message text.
 */
package com.ixvira.desktop.licensing

data class ErrorResponse(val error: String, val message: String)
