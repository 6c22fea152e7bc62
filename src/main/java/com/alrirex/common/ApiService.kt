/*
 * Marker interface that makes every implementation Serializable and adds no members of its own.
 */
package com.alrirex.common

import java.io.Serializable

interface ApiService:Serializable
