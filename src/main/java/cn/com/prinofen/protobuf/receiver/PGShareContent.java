package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGShareContent extends ProtoEntity {

    @ProtoMember(1)
    private PGShareContentThumb thumb;

    @ProtoMember(2)
    private PGShareContentFile file;

    public PGShareContentThumb getThumb() {
        return thumb;
    }

    public void setThumb(PGShareContentThumb thumb) {
        this.thumb = thumb;
    }

    public PGShareContentFile getFile() {
        return file;
    }

    public void setFile(PGShareContentFile file) {
        this.file = file;
    }
}
