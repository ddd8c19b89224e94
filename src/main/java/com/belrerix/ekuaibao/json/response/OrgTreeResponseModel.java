/*
 * Wraps one OrgTreeALL, which pairs an Orgtree with a list of Orguser entries. getObject returns
 * it with a narrowed type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.model.Orgtree;

import java.io.Serializable;
import java.util.List;

public class OrgTreeResponseModel extends SampleResponseModel {

    private OrgTreeALL object;

    @Override
    public OrgTreeALL getObject() {
        return object;
    }

    public void setObject(OrgTreeALL object) {
        this.object = object;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to its enclosing
     * OrgTreeResponseModel. Java serialization of an OrgTreeALL therefore also tries to write that
     * enclosing object.
     */
    public class OrgTreeALL implements Serializable {
        private Orgtree orgtree;
        private List<Orguser> users;

        public Orgtree getOrgtree() {
            return orgtree;
        }

        public void setOrgtree(Orgtree orgtree) {
            this.orgtree = orgtree;
        }

        public List<Orguser> getUsers() {
            return users;
        }

        public void setUsers(List<Orguser> users) {
            this.users = users;
        }
    }
}
