/*
 * Park entry with id and name, constructible empty or with both values.
 */
package com.valvanor.ccplus.model;

public class ParkList {
    public static class ParkEntity {
        public String id;
        public String name;

        public ParkEntity() {
        }

        public ParkEntity(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
