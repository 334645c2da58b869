// Part of the stand-in for the configuration tool, not the tool itself: a textual value.
package com.vector.cfg.model.mdf.model.autosar.ecucdescription

import com.vector.cfg.automation.api.EcucValue

class MITextualValue extends EcucValue {
    static final String TAG = 'ECUC-TEXTUAL-PARAM-VALUE'

    MITextualValue(Node node) { super(node) }

    String getValue() { node.get('VALUE').text() }

    void setValueMdf(String value) { setText('VALUE', value) }
}
