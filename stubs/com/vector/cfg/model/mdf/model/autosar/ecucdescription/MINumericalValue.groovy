// Part of the stand-in for the configuration tool, not the tool itself: a numerical value as text.
package com.vector.cfg.model.mdf.model.autosar.ecucdescription

import com.vector.cfg.automation.api.EcucValue

class MINumericalValue extends EcucValue {
    static final String TAG = 'ECUC-NUMERICAL-PARAM-VALUE'

    MINumericalValue(Node node) { super(node) }

    String getValue() { node.get('VALUE').text() }

    void setValue(Object value) { setText('VALUE', value) }
}
