// Part of the stand-in for the configuration tool, not the tool itself: the BSWMD view of an
// RteBswEventToTaskMapping container. Each get...OrCreate() gives the value of that definition,
// created in the container when it is missing.
package com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.rtebsweventtotaskmapping

import com.vector.cfg.automation.api.Arxml
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIContainer
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MINumericalValue
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIReferenceValue
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MITextualValue

class RteBswEventToTaskMapping {
    static final String DEFINITION = '/MICROSAR/Rte/RteBswModuleInstance/RteBswEventToTaskMapping'
    final MIContainer container

    RteBswEventToTaskMapping(MIContainer container) { this.container = container }

    String getShortname() { container.name }

    MINumericalValue getRteBswActivationOffsetOrCreate() { orCreate('RteBswActivationOffset', MINumericalValue) }

    MINumericalValue getRteBswImmediateRestartOrCreate() { orCreate('RteBswImmediateRestart', MINumericalValue) }

    MIReferenceValue getRteBswMappedToTaskRefOrCreate() { orCreate('RteBswMappedToTaskRef', MIReferenceValue) }

    MINumericalValue getRteBswPositionInTaskOrCreate() { orCreate('RteBswPositionInTask', MINumericalValue) }

    MIReferenceValue getRteBswUsedOsAlarmRefOrCreate() { orCreate('RteBswUsedOsAlarmRef', MIReferenceValue) }

    MIReferenceValue getRteBswUsedOsEventRefOrCreate() { orCreate('RteBswUsedOsEventRef', MIReferenceValue) }

    MIReferenceValue getRteBswUsedOsSchTblExpiryPointRefOrCreate() { orCreate('RteBswUsedOsSchTblExpiryPointRef', MIReferenceValue) }

    MITextualValue getRteCyclicTriggerImplementationOrCreate() { orCreate('RteCyclicTriggerImplementation', MITextualValue) }

    MITextualValue getRteOsSchedulePointOrCreate() { orCreate('RteOsSchedulePoint', MITextualValue) }

    private orCreate(String name, Class type) {
        def found = container.parameter.find { type.isInstance(it) && it.defRef.lastShortname == name }
        if (found) return found
        Node values = Arxml.child(container.node, type == MIReferenceValue ? 'REFERENCE-VALUES' : 'PARAMETER-VALUES')
        Node created = values.appendNode(type.TAG)
        created.appendNode('DEFINITION-REF', DEFINITION + '/' + name)
        type.newInstance(created)
    }
}
