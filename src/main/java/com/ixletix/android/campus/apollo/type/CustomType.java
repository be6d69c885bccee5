package com.ixletix.android.campus.apollo.type;

import com.apollographql.apollo.api.ScalarType;

/**
 * Enum type for GraphQL scalars, which are not natively supported by Apollo client.
 */
public enum CustomType implements ScalarType {
    DATETIME {
        @Override
        public String typeName() {
            return "DateTime";
        }

        @Override
        public Class javaType() {
            // DateTime values map to plain Object, so callers must cast or convert them
            // themselves.
            return Object.class;
        }
    },
    ID {
        @Override
        public String typeName() {
            return "ID";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    }
}
