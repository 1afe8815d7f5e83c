// Stand-in for the common library's signed-in account: what request signing needs of it.
package com.tds.common.account;

public interface TdsAccount<T> {
    String getKid();

    String getMacKey();
}
