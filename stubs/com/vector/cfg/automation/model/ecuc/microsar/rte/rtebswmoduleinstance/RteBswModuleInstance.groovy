// Part of the stand-in for the configuration tool, not the tool itself: the BSWMD view of an
// RteBswModuleInstance container.
package com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance

import com.vector.cfg.automation.api.Arxml
import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.rtebsweventtotaskmapping.RteBswEventToTaskMapping
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIContainer

class RteBswModuleInstance {
    static final String DEFINITION = '/MICROSAR/Rte/RteBswModuleInstance'
    final MIContainer container

    RteBswModuleInstance(MIContainer container) { this.container = container }

    List<RteBswEventToTaskMapping> getRteBswEventToTaskMapping() {
        container.subContainer.findAll { Arxml.definition(it.node) == RteBswEventToTaskMapping.DEFINITION }
                .collect { new RteBswEventToTaskMapping(it) }
    }
}
