package com.galsavan.forum.data

/**
 * 空 data 占位。
 */
class EmptyData
