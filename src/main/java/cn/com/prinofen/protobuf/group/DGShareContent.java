package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGShareContent extends ProtoEntity {

    @ProtoMember(1)
    private DGShareContentThumb thumb;

    @ProtoMember(2)
    private DGShareContentFile file;

    public DGShareContentThumb getThumb() {
        return thumb;
    }

    public void setThumb(DGShareContentThumb thumb) {
        this.thumb = thumb;
    }

    public DGShareContentFile getFile() {
        return file;
    }

    public void setFile(DGShareContentFile file) {
        this.file = file;
    }
}
