package com.example.basebean.bean

/**
 * A sign-in result.
 */
class SignBean
