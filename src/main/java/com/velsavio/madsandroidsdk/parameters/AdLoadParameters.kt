/*
 * The plain load parameters, adding nothing to the shared retry state.
 */
package com.velsavio.madsandroidsdk.parameters

class AdLoadParameters : AAdLoadParameters()
