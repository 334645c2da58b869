// Part of the stand-in for the configuration tool, not the tool itself: a reference whose value
// is the AUTOSAR path of its target.
package com.vector.cfg.model.mdf.model.autosar.ecucdescription

import com.vector.cfg.automation.api.Arxml
import com.vector.cfg.automation.api.EcucValue
import com.vector.cfg.model.access.AsrPath

class MIReferenceValue extends EcucValue {
    static final String TAG = 'ECUC-REFERENCE-VALUE'

    MIReferenceValue(Node node) { super(node) }

    AsrPath getValue() { AsrPath.create(node.get('VALUE-REF').text(), MIContainer) }

    void setRefTargetMdf(MIContainer target) { setText('VALUE-REF', Arxml.path(target.node)) }
}
