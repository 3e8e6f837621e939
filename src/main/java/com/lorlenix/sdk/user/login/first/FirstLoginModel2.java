package com.lorlenix.sdk.user.login.first;

public class FirstLoginModel2 implements FirstLoginModel {
}
