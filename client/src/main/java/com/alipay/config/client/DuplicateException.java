/*
 * Unchecked exception thrown for repeated registrations; because it is an
 * IllegalArgumentException, catch blocks for that type also catch it.
 */
package com.alipay.config.client;

public class DuplicateException extends IllegalArgumentException{
    private static final long serialVersionUID = -7560945602605329033L;
    
    public DuplicateException(String str){
        super(str);
    }
}
