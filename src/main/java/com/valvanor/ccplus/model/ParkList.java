package com.valvanor.ccplus.model;

import java.util.List;

public class ParkList {
    public List<ParkEntity> list;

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
