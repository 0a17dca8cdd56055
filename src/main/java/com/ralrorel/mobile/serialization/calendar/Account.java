/*
 * Immutable value pairing an account name with an account type, with equality, hashing and a
 * two-element list form. toList puts the type first and the name second, and
 * AccountUtils.fromParentPath reads a path back in that order, so changing the order here breaks
 * that round trip. The constructor throws NullPointerException if either field is null.
 */
package com.ralrorel.mobile.serialization.calendar;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Account
{
    private final String name;

    private final String type;

    public Account( String name, String type )
    {
        Intrinsics.checkNotNullParameter( name, "name" );
        Intrinsics.checkNotNullParameter( type, "type" );
        this.name = name;
        this.type = type;
    }

    public final String getName()
    {
        return this.name;
    }

    public final String getType()
    {
        return this.type;
    }

    public final List<String> toList()
    {
        return CollectionsKt.listOf( this.type, this.name );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this != obj ) {
            if ( obj instanceof Account ) {
                Account account = (Account) obj;
                // Two distinct accounts are equal only when both name and type match; the
                // same-reference case returns true before any field is compared.
                if ( !Intrinsics.areEqual( this.name, account.name ) || !Intrinsics.areEqual( this.type, account.type ) ) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        String str = this.name;
        int i = 0;
        // Combines the two hashes with multiplier 31, e.g. name hash h1 and type hash h2 give
        // 31*h1 + h2; a null field contributes 0.
        int hashCode = ( str != null ? str.hashCode() : 0 ) * 31;
        String str2 = this.type;
        if ( str2 != null ) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString()
    {
        return "Account(name=" + this.name + ", type=" + this.type + ")";
    }
}
