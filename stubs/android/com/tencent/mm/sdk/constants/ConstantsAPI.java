// Stand-in for the WeChat SDK's constants (com.tencent.mm.sdk.constants.ConstantsAPI): the pay command's type.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 5;
}
