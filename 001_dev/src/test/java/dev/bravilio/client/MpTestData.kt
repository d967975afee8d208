package dev.bravilio.client

import java.nio.file.Files
import java.nio.file.Path

/** The example inputs, as files the stand-in client reads with `str:@<file>`. */
object MpTestData {
    const val K = "minecraft:overworld:10:64:10"
    const val STATE = """{"isOp":true,"cardModel":"s.bbmodel","models":[{"name":"s.bbmodel","sha1":"aa11"}],"slots":[{"world":"minecraft:overworld","x":10,"y":64,"z":10}],"stalls":[{"world":"minecraft:overworld","x":10,"y":64,"z":10,"model":"s.bbmodel"}]}"""
    const val MODEL = """{"textures":[{"name":"skin.png","source":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="}],"elements":[{"uuid":"e1","from":[0,0,0],"to":[16,16,16],"origin":[8,8,8],"faces":{"north":{"uv":[0,0,16,16],"texture":0},"south":{"uv":[0,0,16,16],"texture":null}}}],"outliner":[{"uuid":"g1","name":"Body","origin":[8,0,8],"children":["e1"]}],"animations":[{"name":"Idle","loop":"loop","length":1,"animators":{"g1":{"name":"Body","type":"bone","keyframes":[{"channel":"rotation","time":0,"interpolation":"linear","data_points":[{"x":0,"y":0,"z":0}]},{"channel":"rotation","time":1,"interpolation":"linear","data_points":[{"x":0,"y":"90","z":0}]}]}}}],"display":{"gui":{"rotation":[30,45,0],"scale":[0.5,0.5,0.5]}}}"""
    const val STALL = """{"key":"$K","balance":1000,"shopOpen":true,"open":true,"listings":[{"id":"l1","display":"Diamond","price":100,"stock":5}]}"""
    /** The same stall seen by its owner, shop closed, an hour left (Renew shows). */
    const val OWN = """{"key":"$K","owner":true,"balance":1000,"shopOpen":false,"open":true,"remainingMs":3600000,"listings":[{"id":"l1","display":"Diamond","price":100,"stock":5}]}"""
    const val SEARCH = """{"results":[{"key":"$K","x":10,"y":64,"z":10,"display":"Diamond"},{"key":"minecraft:overworld:20:64:20","x":20,"y":64,"z":20,"display":"Emerald"}]}"""

    fun file(text: String): Path = Files.createTempFile("mp", ".json").also { Files.writeString(it, text) }
    fun png(): Path = Files.createTempFile("mp", ".png")
}
