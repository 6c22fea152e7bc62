/*
 * Declares an empty class with no members or behavior.
 */
package com.alrirex.chat.uniplugin.jsapi

class ApiGotoWebviewExternalSyntheticApiModelOutline0
